// Stand-in for Minecraft's ReloadableResourceManager (TBATEC build, stubs/): reads <assets|data>/<ns>/<path> from the
// classpath (folders and jars) plus any extra pack folders, and runs the registered reload listeners on reload().
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

/**
 * Serves pack resources found under the type's folder, first in any extra pack folders and then in
 * classpath folders and jars. They are indexed once, on first use. reload() clears that index and
 * runs the registered listeners in turn.
 */
public class ReloadableResourceManager implements ResourceManager, AutoCloseable {
    private final PackType type;
    private final ClassLoader loader;
    private final List<Path> extraRoots = new ArrayList<>();
    private final List<PreparableReloadListener> listeners = new ArrayList<>();
    private Map<String, List<Resource>> index;

    public ReloadableResourceManager(PackType type) {
        this(type, Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : ReloadableResourceManager.class.getClassLoader());
    }

    public ReloadableResourceManager(PackType type, ClassLoader loader) {
        this.type = type;
        this.loader = loader;
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    public CompletableFuture<Void> reload(Executor backgroundExecutor, Executor gameExecutor) {
        index = null;
        // This barrier passes each value on at once, and the listeners are chained, so each runs
        // fully after the one before. Minecraft starts them together and holds each at the barrier
        // until all have prepared.
        PreparableReloadListener.PreparationBarrier barrier = new PreparableReloadListener.PreparationBarrier() {
            @Override
            public <T> CompletableFuture<T> wait(T value) {
                return CompletableFuture.completedFuture(value);
            }
        };
        CompletableFuture<Void> all = CompletableFuture.completedFuture(null);
        for (PreparableReloadListener listener : listeners) {
            all = all.thenCompose(v -> listener.reload(barrier, this, backgroundExecutor, gameExecutor));
        }
        return all;
    }

    public void reload() {
        reload(Runnable::run, Runnable::run).join();
    }

    @Override
    public void close() {
        index = null;
    }

    private synchronized Map<String, List<Resource>> index() {
        if (index != null) return index;
        Map<String, List<Resource>> out = new TreeMap<>();
        String dir = type.getDirectory();
        for (Path root : extraRoots) scanFolder(root.resolve(dir), dir, "folder:" + root, out);
        try {
            Set<String> seen = new LinkedHashSet<>();
            Enumeration<URL> urls = loader.getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (!seen.add(url.toString())) continue;
                if ("file".equals(url.getProtocol())) {
                    scanFolder(Paths.get(url.toURI()), dir, "file:" + url.getPath(), out);
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    scanJar(Paths.get(connection.getJarFileURL().toURI()), dir, out);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        index = out;
        return out;
    }

    private static void scanFolder(Path folder, String dir, String packId, Map<String, List<Resource>> out) {
        if (!Files.isDirectory(folder)) return;
        try (Stream<Path> files = Files.walk(folder)) {
            files.filter(Files::isRegularFile).forEach(file -> {
                String rel = dir + "/" + folder.relativize(file).toString().replace('\\', '/');
                out.computeIfAbsent(rel, k -> new ArrayList<>()).add(new Resource(packId, () -> Files.newInputStream(file)));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void scanJar(Path jar, String dir, Map<String, List<Resource>> out) throws IOException {
        try (JarFile file = new JarFile(jar.toFile())) {
            Enumeration<JarEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(dir + "/")) continue;
                out.computeIfAbsent(name, k -> new ArrayList<>()).add(new Resource("jar:" + jar.getFileName(), () -> {
                    JarFile open = new JarFile(jar.toFile());
                    InputStream in = open.getInputStream(open.getJarEntry(name));
                    return new java.io.FilterInputStream(in) {
                        @Override
                        public void close() throws IOException {
                            super.close();
                            open.close();
                        }
                    };
                }));
            }
        }
    }

    private String entryName(ResourceLocation location) {
        return type.getDirectory() + "/" + location.getNamespace() + "/" + location.getPath();
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        List<Resource> stack = index().get(entryName(location));
        // The first resource found wins, so extra pack folders shadow the classpath; Minecraft
        // returns the one from the top pack.
        return stack == null || stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(0));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new LinkedHashMap<>();
        listResourceStacks(path, filter).forEach((id, stack) -> out.put(id, stack.get(0)));
        return out;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> out = new TreeMap<>();
        int skip = type.getDirectory().length() + 1;
        String folder = path.endsWith("/") ? path : path + "/";
        for (Map.Entry<String, List<Resource>> e : index().entrySet()) {
            String name = e.getKey();
            int slash = name.indexOf('/', skip);
            if (slash < 0) continue;
            String ns = name.substring(skip, slash);
            String rest = name.substring(slash + 1);
            if (!rest.startsWith(folder) || e.getValue().isEmpty()) continue;
            ResourceLocation id = ResourceLocation.tryBuild(ns, rest);
            if (id != null && filter.test(id)) out.put(id, List.copyOf(e.getValue()));
        }
        return out;
    }
}
