/*
 * Builds the terrain of a floating-island world as solid vertical spans per block column. The
 * world has a central Heart island, seven domain discs around it, roads and land bridges between
 * them, rock pillars, small islets, and a cloud layer over a low grey floor. The static
 * initializer runs once: it plans the roads (A* on a coarse grid over the Heart, then smoothing
 * and height profiles) and indexes them in 16-block hash cells. It then places the karst pillars
 * and sets up caches that fill lazily with sky pillars and islets. compute stacks the floor,
 * cloud, Heart, domain, bridge, pillar and islet spans into one Column, and column puts a
 * per-thread cache in front of it. Road lookups read the grids that initialization filled, so the
 * order of steps in the static block matters.
 */
package net.selnelix.tbatec.world;

/**
 * Geometry of Epheotus: the Heart island with its castle and arrival hall, the domain discs around it, the
 * planned roads and branch bridges between them, the karst and sky pillars, the floating islets, and the
 * cloud layer over the grey depths. Everything is a pure function of world position.
 */
public final class EpheotusLayout {
    public static final int MIN_Y = -64;
    public static final int HEIGHT = 640;
    public static final int GREY_BELOW = 90;
    /**
     * The computed cloud band always lies inside these two bounds: cloudLo is clamped to 90–96 and
     * cloudHi to 100–109.
     */
    public static final int CLOUD_RULE_LO = 88;
    public static final int CLOUD_RULE_HI = 113;

    /**
     * The castle and the arrival hall: flat-topped mounds whose sides fall away at the given flare.
     */
    public static final int CASTLE_X = 0, CASTLE_Z = -64;
    public static final int CASTLE_TOP = 379;
    /**
     * The flare is blocks of horizontal distance per block of drop. Past CASTLE_R the castle mound
     * loses about 5.6 blocks of height for each block outward (1 / 0.18).
     */
    public static final double CASTLE_R = 64.0, CASTLE_FLARE = 0.18;   // blocks
    public static final int ARRIVAL_X = 0, ARRIVAL_Z = 96;
    public static final int ARRIVAL_TOP = 371;
    /**
     * With a flare of 0.32, the arrival mound loses 3.125 blocks of height for each block outward,
     * so it is steeper than the castle.
     */
    public static final double ARRIVAL_R = 40.0, ARRIVAL_FLARE = 0.32;   // blocks
    /**
     * Mean radius of the Heart, its base land height, and the height of the flat ground around the castle.
     */
    public static final double HEART_R = 520.0;
    public static final double HEART_Y = 218.0;
    public static final double FOOT_Y = 250.0;
    /**
     * Radius of the flat plazas around sites and domain centres.
     */
    public static final double PLAZA_R = 125.0;

    /**
     * Centre and flare of the cone-shaped root under the Heart.
     */
    static final double ROOT_X = 0, ROOT_Z = 16, ROOT_FLARE = 0.6;

    /**
     * Every planned road starts with a straight approach from (HUB_X, HUB_Z) to (0, 222), and its
     * height profile begins at HUB_Y.
     */
    public static final double HUB_X = 0, HUB_Z = 194, HUB_Y = 250;

    /**
     * A named site on the Heart with its floor height.
     */
    public record Site(String name, int x, int y, int z) {
        /**
         * Surface height is one below the declared floor. For example, EVERBURN's 226 gives 225,
         * and plazas and road profiles both target this value.
         */
        public int top() { return y - 1; }

        /**
         * The point 118 blocks from the site towards the origin.
         */
        public double[] entrance() {
            // Example: MYRES at (176, 304) has len ≈ 351.3, so the entrance is about (116.9,
            // 201.9), on the same bearing but 118 blocks closer to the origin.
            double len = Math.hypot(x, z), pull = 118;
            return new double[]{x - x / len * pull, z - z / len * pull};
        }
    }

    public static final Site EVERBURN = new Site("everburn", -304, 226, -112);
    public static final Site MYRES = new Site("myres_cottage", 176, 232, 304);

    /**
     * Sites that sit on the Heart; the Heart's surface blends to their floors.
     */
    private static final Site[] HEART_SITES = {EVERBURN, MYRES};

    /**
     * The outlying domains: centre, floor height and landscape character. Region ids are {@code 10 + ordinal}.
     */
    public enum Domain {
        /**
         * Constructor order is site name, centre x, floor height y, centre z, noise amplitude,
         * ridged share (0–1), and rise towards the rim.
         */
        BATTLES_END("battles_end", 992, 214, 0, 7.0, 0.15, 6.0),
        ECCLESIA("ecclesia", 624, 182, 784, 6.0, 0.10, 3.0),
        MAPELLIA("mapellia_grove", -224, 222, 976, 11.0, 0.25, 8.0),
        GRANDUS("grandus_hold", -896, 246, 432, 19.0, 0.65, 16.0),
        KOTHAN("kothan_halls", -896, 230, -432, 15.0, 0.85, 14.0),
        FEATHERWALK("featherwalk_aerie", -224, 236, -976, 14.0, 0.55, 12.0),
        AERIND("aerind_pavilions", 624, 276, -784, 9.0, 0.30, 7.0);

        /**
         * Mean radius of a domain disc.
         */
        public static final double RADIUS = 205;

        public final String site;
        public final int x, y, z;
        /**
         * amp scales the landscape noise, ridge blends ridged noise against fbm, and rise lifts
         * the outer ring; see domainRawTop.
         */
        final double amp, ridge, rise, bearing; // bearing: direction from the origin
        final double[] phase = new double[3];   // rim wobble phases

        Domain(String site, int x, int y, int z, double amp, double ridge, double rise) {
            this.site = site;
            this.x = x;
            this.y = y;
            this.z = z;
            this.amp = amp;
            this.ridge = ridge;
            this.rise = rise;
            // atan2(z, x) gives the angle in radians in (-π, π]. spine and heartEdge use it to aim
            // the branch road and the Heart's bulge at this domain.
            bearing = Math.atan2(z, x);
            // The language fixes String.hashCode, so the seed and the three phases come out the
            // same on every run.
            var rng = new java.util.Random(0xD0A1L + this.site.hashCode());
            for (int k = 0; k < 3; k++) phase[k] = rng.nextDouble() * Math.PI * 2;
        }

        /**
         * Surface is one below the declared floor, as in Site.top.
         */
        public int top() { return y - 1; }

        public double radius(double angle) {
            // The harmonic amplitudes sum to 0.13, so the rim stays between about 178.4 and 231.7
            // blocks. Adding compute's ±3.5 edge noise keeps it inside the 240-block box test
            // there.
            return RADIUS * (1 + 0.07 * Math.sin(3 * angle + phase[0])
                    + 0.04 * Math.sin(5 * angle + phase[1])
                    + 0.02 * Math.sin(9 * angle + phase[2]));
        }

        /**
         * The point 118 blocks from the domain centre towards the origin.
         */
        public double[] entrance() {
            // Same rule as Site.entrance. For example, BATTLES_END at (992, 0) gets the entrance
            // (874, 0).
            double len = Math.hypot(x, z), pull = 118;
            return new double[]{x - x / len * pull, z - z / len * pull};
        }
    }

    /**
     * 2D gradient noise with quintic fade, plus fractal and ridged sums.
     */
    static final class Noise {
        /**
         * The shuffled table is stored twice in a row so that perm[ix & 255] + (iy & 255), which
         * can reach 510, indexes without wrapping.
         */
        private final int[] perm = new int[512];
        private final double[] gx = new double[256], gy = new double[256];

        Noise(long seed) {
            var rng = new java.util.Random(seed);
            var base = new int[256];
            for (int i = 0; i < 256; i++) base[i] = i;
            // Fisher–Yates shuffle of 0..255, driven by the seeded Random, so each seed gives one
            // fixed permutation.
            for (int i = 255; i > 0; i--) {
                int j = rng.nextInt(i + 1);
                int t = base[i];
                base[i] = base[j];
                base[j] = t;
            }
            for (int i = 0; i < 512; i++) perm[i] = base[i & 255];
            // Each hash slot gets a unit gradient at a random angle; the 1.41 scale in at relies
            // on these having length one.
            for (int i = 0; i < 256; i++) {
                double a = rng.nextDouble() * Math.PI * 2;
                gx[i] = Math.cos(a);
                gy[i] = Math.sin(a);
            }
        }

        private double grad(int ix, int iy, double fx, double fy) {
            // Hashes the lattice corner through the permutation twice and dots the corner's
            // gradient with the offset from that corner.
            int h = perm[perm[ix & 255] + (iy & 255)];
            return gx[h] * fx + gy[h] * fy;
        }

        double at(double wx, double wy) {
            int ix = (int) Math.floor(wx), iy = (int) Math.floor(wy);
            double fx = wx - ix, fy = wy - iy;
            // The quintic fade 6t⁵ − 15t⁴ + 10t³ has zero first and second derivatives at 0 and 1,
            // so the noise shows no creases along cell edges.
            double u = fx * fx * fx * (fx * (fx * 6 - 15) + 10), v = fy * fy * fy * (fy * (fy * 6 - 15) + 10);
            double s = grad(ix, iy, fx, fy);
            double t = grad(ix + 1, iy, fx - 1, fy);
            double w = grad(ix, iy + 1, fx, fy - 1);
            double q = grad(ix + 1, iy + 1, fx - 1, fy - 1);
            // Bilinear blend of the four corner contributions: first along x with u, then between
            // the two rows with v. At integer coordinates all offsets are zero and the result is
            // 0.
            return (s + (t - s) * u + ((w + (q - w) * u) - (s + (t - s) * u)) * v) * 1.41; // ~[-1,1] for unit gradients
        }

        double fbm(double wx, double wy, int octaves) {
            double sum = 0, amp = 1, norm = 0;
            for (int o = 0; o < octaves; o++) {
                // Each octave adds half the previous weight. The coordinates grow by 2.03 and are
                // shifted so that successive octaves don't line up on the origin.
                sum += amp * at(wx, wy);
                norm += amp;
                amp *= 0.5;
                wx = wx * 2.03 + 17.1;
                wy = wy * 2.03 - 9.7;
            }
            // Dividing by the weight total keeps the sum in the single-octave range; for three
            // octaves norm is 1.75. Callers pass at least one octave, because zero would give 0 /
            // 0.
            return sum / norm;
        }

        /**
         * Ridged sum: sharp crests where the noise crosses zero.
         */
        double ridged(double wx, double wy, int octaves) {
            double sum = 0, amp = 1, norm = 0;
            for (int o = 0; o < octaves; o++) {
                // 1 − |n| peaks at 1 where the noise crosses zero, and squaring narrows those
                // peaks into crests. The sum therefore lies in [0, 1], near 1 on a ridge.
                double v = 1 - Math.abs(at(wx, wy));
                sum += amp * v * v;
                norm += amp;
                amp *= 0.5;
                wx = wx * 2.07 + 5.3;
                wy = wy * 2.07 + 11.9;
            }
            return sum / norm;
        }
    }

    /**
     * Each field has its own fixed seed. The fields vary independently of one another, and every
     * run produces the same terrain.
     */
    private static final Noise HILLS = new Noise(0xE9E07051L);  // broad Heart hills
    private static final Noise FINE = new Noise(0xE9E07052L);  // fine surface detail
    private static final Noise FOOT = new Noise(0xE9E07053L);  // plaza ground and road-cost dither
    private static final Noise STAL = new Noise(0xE9E07054L);  // stalactite ridges on undersides
    private static final Noise FLOOR = new Noise(0xE9E07055L);  // grey-depths floor
    private static final Noise CLOUD = new Noise(0xE9E07056L);  // cloud layer bottom and top
    private static final Noise EDGE = new Noise(0xE9E07057L);  // ragged rims
    private static final Noise DOMAIN = new Noise(0xE9E07058L);  // domain landscapes
    private static final Noise ROCK = new Noise(0xE9E07059L);  // pillar and islet rock

    /**
     * Spacing of road centreline samples.
     */
    static final double STEP = 1.5;
    public static final double ROAD_HALF = 2.6;
    /**
     * Blend radius for road ground in compute: full road height within 4 blocks of the road,
     * fading out by 13.5 (4 + 9.5).
     */
    public static final double CORRIDOR = 13.5;


    /**
     * Smoothstep clamp to [0,1].
     */
    public static double smooth(double t) {
        // Inputs are clamped first, so anything below 0 gives 0 and anything above 1 gives 1.
        // Examples: smooth(0.25) = 0.15625 and smooth(0.5) = 0.5.
        t = Math.max(0, Math.min(1, t));
        return t * t * (3 - 2 * t);
    }

    private static double lerp(double t, double a, double b) {
        // t weights b: t = 0 returns a and t = 1 returns b. Callers pass 1 − smooth(distance), so
        // that near things take the value b.
        return a + (b - a) * t;
    }

    private static double angDiff(double a, double b) {
        // Java's % keeps the sign of the dividend, so d lies in (−2π, 2π) and is folded into [−π,
        // π]. Example: a = 0.1, b = 6.2 gives d = −6.1, which becomes ≈ 0.183.
        double d = (a - b) % (Math.PI * 2);
        if (d > Math.PI) d -= Math.PI * 2;
        else if (d < -Math.PI) d += Math.PI * 2;
        return Math.abs(d);
    }

    public static int castleTop(int x, int z) {
        double r = Math.hypot(x - CASTLE_X, z - CASTLE_Z);
        // Every column within CASTLE_R is flat at CASTLE_TOP, so the whole castle platform is
        // level.
        if (r <= CASTLE_R) return CASTLE_TOP;
        // The 1e-9 keeps exact quotients from flooring one block low. Example: r = 65 gives 379 −
        // 5.56 = 373.44, which floors to 373.
        return (int) Math.floor(CASTLE_TOP - (r - CASTLE_R) / CASTLE_FLARE + 1e-9);
    }

    public static int arrivalTop(int x, int z) {
        double r = Math.hypot(x - ARRIVAL_X, z - ARRIVAL_Z);
        if (r <= ARRIVAL_R) return ARRIVAL_TOP;
        // Example: r = 41 gives 371 − 1 / 0.32 = 367.875, which floors to 367.
        return (int) Math.floor(ARRIVAL_TOP - (r - ARRIVAL_R) / ARRIVAL_FLARE + 1e-9);
    }


    /**
     * Horizontal distance to the segment x = 0, z ∈ [CASTLE_Z, ARRIVAL_Z].
     */
    static double capsule(double x, double z) {
        // Clamps z onto the segment from CASTLE_Z to ARRIVAL_Z. For example, (10, 200) measures to
        // (0, 96), so the distance is about 104.5.
        return Math.hypot(x, z - Math.max(CASTLE_Z, Math.min(ARRIVAL_Z, z)));
    }

    /**
     * Radius of the Heart's rim at the given bearing, bulging out towards each domain.
     */
    public static double heartEdge(double angle) {
        // The three-harmonic wobble of ±10.3% keeps the base rim between about 466 and 574 blocks.
        double R = HEART_R * (1 + 0.055 * Math.sin(3 * angle + 0.7) + 0.030 * Math.sin(5 * angle + 2.1)
                + 0.018 * Math.sin(9 * angle + 4.0));
        for (var d : Domain.values()) {
            // w is the angular distance to the domain's bearing in units of 0.10 rad. A Gaussian
            // adds 34 blocks straight towards the domain and about 12.5 blocks at 0.10 rad off it.
            double w = angDiff(angle, d.bearing) / 0.10;
            R += 34 * Math.exp(-w * w);
        }
        return R;
    }

    /**
     * Heart surface before roads: hilly land, raised flat ground around the castle, a lowered rim, and flat
     * plazas at the Heart's sites.
     */
    static double heartRawTop(double x, double z) {
        double rho = Math.hypot(x, z), angle = Math.atan2(z, x);
        double R = heartEdge(angle);
        // Base land height is 218 plus broad hills (±11) and fine detail (±3.5).
        double land = HEART_Y
                + 11.0 * HILLS.fbm(x / 200.0, z / 200.0, 3) + 3.5 * FINE.fbm(x / 52.0, z / 52.0, 2);
        // warm is 1 within PLAZA_R of the castle–arrival segment and falls to 0 by 230 blocks out.
        // Near that segment the land is pulled to about FOOT_Y (250 ± 1.4).
        double warm = 1 - smooth((capsule(x, z) - PLAZA_R) / 105);
        land = lerp(warm, land, FOOT_Y + 1.4 * FOOT.at(x / 40.0, z / 40.0))
                - 9 * smooth((rho / R - 0.84) / 0.16); // lowered rim
        // Each site flattens to its surface height within PLAZA_R and blends back to the land over
        // the next 48 blocks; sites handled later win where blends overlap.
        for (var VAULT : HEART_SITES) {
            double d = Math.hypot(x - VAULT.x(), z - VAULT.z());
            if (d < PLAZA_R + 48)
                land = lerp(1 - smooth((d - PLAZA_R) / 48), land, VAULT.top());
        }
        return land;
    }

    static boolean inPlaza(double x, double z) {
        // A point counts as a plaza when it is within PLAZA_R of a Heart site or of any domain
        // centre. compute uses this to keep roads from reshaping plazas.
        for (var VAULT : HEART_SITES) if (Math.hypot(x - VAULT.x(), z - VAULT.z()) <= PLAZA_R) return true;
        for (var d : Domain.values())
            if (Math.hypot(x - d.x, z - d.z) <= PLAZA_R) return true;
        return false;
    }

    /**
     * Underside of the Heart: thick in the middle, thin at the rim, with stalactite ridges, and cut by the
     * cone-shaped root around (ROOT_X, ROOT_Z).
     */
    static double heartBottom(double x, double z, double top, double t) {
        // Thickness under the top is 28 at the rim and 146 at the centre. For example, t = 0.5
        // gives 28 + 118·0.354 ≈ 69.7. Stalactite ridges add up to 34 blocks and vanish at the
        // centre and rim because of sin(πt), and fine noise adds ±4.
        double col = top - (28 + 118 * Math.pow(Math.max(0, 1 - t), 1.5)
                + 34 * Math.pow(Math.max(0, STAL.ridged(x / 38.0, z / 38.0, 2) - 0.55) / 0.45, 1.6)
                * Math.sin(Math.PI * Math.min(1, t)) + 4.0 * FINE.at(x / 13.0, z / 13.0));
        double rho = Math.hypot(x - ROOT_X, z - ROOT_Z);
        // The root cone is flat at −74 within 40 blocks of the root and rises 1/0.6 blocks per
        // block beyond that. For example, rho = 100 gives about 60. The min keeps whichever
        // reaches lower.
        return Math.min(col, rho <= 40 ? -74 : (rho - 40) / ROOT_FLARE - 40 + 3.0 * ROCK.at(x / 11.0, z / 11.0));
    }

    /**
     * The Heart's regions: Geolus around the castle, Everburn and Wildwood around their sites, and otherwise
     * split by a wavy bearing.
     */
    static int heartRegion(double x, double z) {
        double angle = Math.atan2(z, x);
        // Geolus covers everything within about 150 ± 14 blocks of the castle–arrival segment, and
        // that check comes before the site checks, so it takes priority.
        if (capsule(x, z) < 150 + 14 * Math.sin(angle * 5 + 1.3)) return Column.GEOLUS;
        if (Math.hypot(x - EVERBURN.x(), z - EVERBURN.z()) < 205) return Column.EVERBURN;
        if (Math.hypot(x - MYRES.x(), z - MYRES.z()) < 215) return Column.WILDWOOD;
        // The 12-degree wobble varies with distance from the origin, and the +720 keeps the value
        // positive before % 360. Everburn's own site at about 200° lies inside the 140–300 band.
        double sector = (Math.toDegrees(angle) + 12 * Math.sin(Math.hypot(x, z) / 80) + 720) % 360;
        return sector >= 140 && sector < 300 ? Column.EVERBURN : Column.WILDWOOD;
    }

    static double domainRawTop(Domain d, double x, double z, double rho, double frac) {
        double floor = d.top();
        // Inside the plaza the surface is exactly the domain's top; branch roads and their
        // profiles end at this height.
        if (rho <= PLAZA_R) return floor; // flat plaza
        // w ramps from 0 to 1 over the 34 blocks past the plaza edge, so the landscape rises
        // smoothly out of the flat plaza.
        double w = smooth((rho - PLAZA_R) / 34);
        // Offsets by ordinal shift each domain to its own patch of the shared DOMAIN noise.
        double bx = x / 105.0 + d.ordinal() * 31.7, bz = z / 105.0 - d.ordinal() * 19.3; // per-domain offset
        // ridge weights the ridged noise, remapped to about [−0.7, 1.3], against plain fbm. For
        // example, ridge 0.85 makes KOTHAN mostly crests, while 0.10 leaves ECCLESIA mostly
        // rolling.
        double mix = d.ridge * (2 * DOMAIN.ridged(bx * 1.6, bz * 1.6, 3) - 0.7) + (1 - d.ridge) * DOMAIN.fbm(bx, bz, 3);
        double land = floor + w * (d.amp * mix + d.rise * smooth((frac - 0.62) / 0.30)) // rises towards the rim
                - 9 * smooth((frac - 0.88) / 0.12); // lowered rim
        return land;
    }

    static double domainBottom(Domain d, double x, double z, double top, double frac) {
        // Root depth shrinks from its centre value to 12 at the rim. The centre term is min(105,
        // top − 140): BATTLES_END (top 213) gets 73, while GRANDUS (245) and AERIND (275) are
        // capped at 105.
        double root = 12 + Math.min(105, d.top() - 140) * Math.pow(Math.max(0, 1 - frac), 1.3)
                + 24 * Math.pow(Math.max(0, STAL.ridged(x / 31.0 + 40, z / 31.0, 2) - 0.55) / 0.45, 1.6)
                * Math.sin(Math.PI * Math.min(1, frac));
        return top - root;
    }

// ── ROADS ───────────────────────────────────────────────────────────────────────

    /**
     * A road: centreline resampled at {@link #STEP} with a smoothed height profile.
     */
    public static final class Road {
        public final String name;
        /**
         * x, z and h are parallel arrays with one entry per node, spaced about STEP apart.
         */
        public final double[] x, z, h;
        /**
         * spineFrom and spineTo bound the node range [spineFrom, spineTo) that indexBranch and
         * skyClear treat as the branch spine. Planned roads use 0, 0.
         */
        final int spineFrom, spineTo, domain; // domain index for branch roads, else -1
        /**
         * Unowned nodes are not indexed, so nearestRoad never returns them and no lamps are placed
         * on them.
         */
        final boolean[] owned; // nodes this road carves and indexes

        Road(String name, double[] x, double[] z, double[] h, int spineFrom, int spineTo, int domain) {
            this.name = name;
            this.x = x;
            this.z = z;
            this.h = h;
            this.spineFrom = spineFrom;
            this.spineTo = spineTo;
            this.domain = domain;
            owned = new boolean[x.length];
        }

        public int size() { return x.length; }
    }

    /**
     * distance is measured to the nearest segment next to the nearest owned node, and height is
     * interpolated along that segment.
     */
    public record RoadHit(Road road, int index, double distance, double height) {}

    /**
     * faceX and faceZ give the direction the marker faces; the placements in planRoads point it
     * back towards the road.
     */
    public record Marker(int x, int z, int y, int kind, double faceX, double faceZ) {
        public static final int LAMP = 0, WAYSTONE = 1;
    }

    public static final java.util.List<Road> ROADS = new java.util.ArrayList<>();
    public static final java.util.List<Marker> MARKERS = new java.util.ArrayList<>();
    /**
     * Keys come from key on 16-block cells. Each cell lists every owned node within 14.5 blocks,
     * so a lookup only needs the cell that holds the query point.
     */
    private static final java.util.Map<Long, int[]> ROAD_GRID = new java.util.HashMap<>(); // cell -> indices into ROAD_REFS
    private static final java.util.List<int[]> ROAD_REFS = new java.util.ArrayList<>(); // (road, node)
    /**
     * Search radius around branch spines.
     */
    static final double BRANCH_MAX_HALF = 20.0;
    /**
     * Values alternate road id and node index. Only spine nodes are listed, covering cells within
     * 22 blocks.
     */
    private static final java.util.Map<Long, int[]> BRANCH_GRID = new java.util.HashMap<>(); // cell -> flat (road, node) pairs
    /**
     * The planning grid is 300 × 300 cells of 4 blocks, covering −600..600 on both axes around the
     * origin.
     */
    private static final int G_CELL = 4, G_HALF = 150, G_N = G_HALF * 2;
    /**
     * This must be filled before plan runs, because plan reads it for every neighbour it costs.
     */
    private static float[] wiggle; // per-cell cost dither, filled by planRoads
    public static final java.util.List<Pillar> KARSTS;
    private static final double SKY_CELL = 72.0;
    private static final double ISLE_CELL = 150.0;
    private static final int FIELD = 2600;
    /**
     * Per-cell results, including the NO_PILLAR and NO_ISLET sentinels, are cached so that a
     * rejected cell is not rolled again. Concurrent maps let several threads share them.
     */
    private static final java.util.concurrent.ConcurrentHashMap<Long, Pillar> SKY;
    private static final java.util.concurrent.ConcurrentHashMap<Long, Islet> ISLES;
    private static final Pillar NO_PILLAR;
    private static final Islet NO_ISLET;
    private static final ThreadLocal<Column[]> CACHE;
    public static final int ARRIVAL_FEET = 372;

    static {
        // planRoads must run first: placeKarsts and skyClear read ROADS. compute needs KARSTS, and
        // skyPillar and islet need their maps, all of which are only assigned further down.
        planRoads();
        KARSTS = new java.util.ArrayList<>();
        placeKarsts();
        SKY = new java.util.concurrent.ConcurrentHashMap<>();
        ISLES = new java.util.concurrent.ConcurrentHashMap<>();
        NO_PILLAR = new Pillar(0, 0, 0, 0, 0, 0);
        NO_ISLET = new Islet(0, 0, 0, 0, 0);
        // Each thread gets its own 1024-slot table, so column needs no locking.
        CACHE = ThreadLocal.withInitial(() -> new Column[1024]);
    }


    /**
     * & binds tighter than ^, so gz is widened unsigned into the low 32 bits and gx fills the high
     * 32. For example, key(1, −1) = 0x1_FFFFFFFF, and distinct pairs never collide.
     */
    private static long key(int gx, int gz) { return (long) gx << 32 ^ gz & 0xFFFFFFFFL; }

    /**
     * Centre of planning cell c. For example, c = 0 gives −598 and c = 150 gives 2.
     */
    private static double gc(int c) { return (c - G_HALF) * G_CELL + G_CELL / 2.0; }

    /**
     * Whether (x, z) lies in the box widened by m on every side.
     */
    private static boolean inBox(double x, double z, double x0, double x1, double z0, double z1, double m) {
        return x >= x0 - m && x <= x1 + m && z >= z0 - m && z <= z1 + m;
    }

    /**
     * Planning-grid class of a point: 0 free, 1 avoided, 2 blocked.
     */
    private static int obstacle(double x, double z) {
        // Class 2 covers the outer 24 blocks of the Heart, a ring around the castle and arrival
        // mounds, two fixed rectangles widened by 5, and each site's plaza plus 4.
        double rho = Math.hypot(x, z), R = heartEdge(Math.atan2(z, x));
        if (rho > R - 24) return 2;
        double dC = Math.hypot(x - CASTLE_X, z - CASTLE_Z), dA = Math.hypot(x - ARRIVAL_X, z - ARRIVAL_Z);
        if (dC < CASTLE_R + 40 || dA < ARRIVAL_R + 56
                || inBox(x, z, -100, 100, -22, 206, 5)
                || inBox(x, z, -92, 96, -143, 64, 5)) return 2;
        for (var M : HEART_SITES) if (Math.hypot(x - M.x(), z - M.z()) < PLAZA_R + 4) return 2;
        // Class 1 is a wider band around the same shapes (margins 44, 56, 72, 16 and 18), which
        // plan costs at 2.6×.
        if (rho > R - 44 || dC < CASTLE_R + 56 || dA < ARRIVAL_R + 72
                || inBox(x, z, -100, 100, -22, 206, 16)
                || inBox(x, z, -92, 96, -143, 64, 16)) return 1;
        for (var M : HEART_SITES) if (Math.hypot(x - M.x(), z - M.z()) < PLAZA_R + 18) return 1;
        return 0;
    }

    /**
     * A* over the planning grid with a half-weight Euclidean heuristic; empty if the goal is unreachable.
     */
    private static java.util.List<double[]> plan(double ax, double az, double bx, double bz, byte[] grid, float[] hh,
                                                 boolean[] spans) {
        int start = cell(ax, az), goal = cell(bx, bz), N = G_N * G_N;
        // g holds the best known cost to each cell, from holds the predecessor used to rebuild the
        // path, and done marks cells already expanded.
        float[] g = new float[N];
        java.util.Arrays.fill(g, Float.MAX_VALUE);
        int[] from = new int[N];
        java.util.Arrays.fill(from, -1);
        boolean[] done = new boolean[N];
        var open = new java.util.PriorityQueue<double[]>(java.util.Comparator.comparingDouble(a -> a[0]));
        g[start] = 0;
        int gi = goal / G_N, gj = goal % G_N;
        open.add(new double[]{0, start});
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
        while (!open.isEmpty()) {
            int c = (int) open.poll()[1];
            // A cell can be queued several times as its cost improves; only the first, cheapest
            // pop is expanded and later stale entries are skipped.
            if (done[c]) continue;
            done[c] = true;
            if (c == goal) break;
            int i = c / G_N, j = c % G_N;
            for (var d : dirs) {
                int ni = i + d[0], nj = j + d[1];
                if (ni < 0 || nj < 0 || ni >= G_N || nj >= G_N) continue;
                int n = ni * G_N + nj;
                // Blocked cells are never entered, except that the goal is always allowed even
                // when it is blocked.
                if (done[n] || grid[n] == 2 && n != goal) continue;
                double step = d[0] != 0 && d[1] != 0 ? 1.4142 : 1;
                double rise = Math.abs(hh[n] - hh[c]);
                // Example: a diagonal step with a rise of 0.5 costs 1.4142 × 1.4 ≈ 1.98 before
                // dither. Being avoided multiplies it by 2.6, and following an earlier road
                // multiplies it by 0.35.
                double cost = step * (1 + 1.6 * rise * rise) * wiggle[n]
                        * (grid[n] == 1 ? 2.6 : 1)   // avoided cells cost more
                        * (spans[n] ? 0.35 : 1);      // cells already used by a road are cheaper to follow
                float f = (float) (g[c] + cost);
                if (f < g[n]) {
                    g[n] = f;
                    from[n] = c;
                    double dx = ni - gi, dz = nj - gj;
                    // The heuristic is half the straight-line cell distance. It steers the search
                    // toward the goal, and the 0.35 discount on used cells can make it
                    // overestimate.
                    open.add(new double[]{f + 0.5 * Math.sqrt(dx * dx + dz * dz), n});
                }
            }
        }
        var path = new java.util.ArrayList<double[]>();
        // from[goal] is still −1 only when the goal was never reached. The start == goal case
        // falls through and returns one point.
        if (from[goal] < 0 && goal != start) return path;
        // Walks predecessors back from the goal and prepends cell centres. The start has no
        // predecessor, so the loop ends there.
        for (int c = goal; c >= 0; c = from[c]) {
            path.add(0, new double[]{gc(c / G_N), gc(c % G_N)});
            if (c == start) break;
        }
        return path;
    }

    private static int cell(double x, double z) {
        int i = (int) Math.floor(x / G_CELL) + G_HALF, j = (int) Math.floor(z / G_CELL) + G_HALF;
        // Points outside ±600 clamp onto the border cells instead of indexing out of range.
        return Math.max(0, Math.min(G_N - 1, i)) * G_N + Math.max(0, Math.min(G_N - 1, j));
    }

    /**
     * Chaikin corner cutting, then resampling at {@link #STEP}.
     */
    private static java.util.List<double[]> smoothLine(java.util.List<double[]> poly, int rounds) {
        var cur = poly;
        for (int r = 0; r < rounds; r++) {
            var out = new java.util.ArrayList<double[]>();
            // Both endpoints are kept each round while every interior segment is replaced by its
            // 1/4 and 3/4 points. The point count roughly doubles per round.
            out.add(cur.get(0));
            for (int i = 0; i + 1 < cur.size(); i++) {
                var A = cur.get(i);
                var B = cur.get(i + 1);
                out.add(new double[]{0.75 * A[0] + 0.25 * B[0], 0.75 * A[1] + 0.25 * B[1]});
                out.add(new double[]{0.25 * A[0] + 0.75 * B[0], 0.25 * A[1] + 0.75 * B[1]});
            }
            out.add(cur.get(cur.size() - 1));
            cur = out;
        }
        return resample(cur);
    }

    private static java.util.List<double[]> resample(java.util.List<double[]> poly) {
        var out = new java.util.ArrayList<double[]>();
        out.add(poly.get(0));
        // carry is the distance already travelled past the last sample, so spacing stays STEP
        // across segment joins.
        double carry = 0;
        for (int i = 0; i + 1 < poly.size(); i++) {
            var A = poly.get(i);
            var B = poly.get(i + 1);
            double len = Math.hypot(B[0] - A[0], B[1] - A[1]);
            double s = STEP - carry;
            // Example: two segments of length 2 give samples at distance 0 and 1.5, then 3.0 in
            // the second segment. The endpoint at 4 lies 1.0 beyond the last sample and is
            // appended.
            while (s <= len) {
                double t = s / len;
                out.add(new double[]{A[0] + (B[0] - A[0]) * t, A[1] + (B[1] - A[1]) * t});
                s += STEP;
            }
            // For a zero-length segment the loop doesn't run and carry comes out unchanged, so the
            // division by len is never reached.
            carry = len - (s - STEP);
        }
        var last = poly.get(poly.size() - 1);
        var prev = out.get(out.size() - 1);
        // The true endpoint is appended only if it lies more than 0.3 from the last sample. This
        // avoids a near-duplicate node while keeping the end within 0.3 of its target.
        if (Math.hypot(last[0] - prev[0], last[1] - prev[1]) > 0.3) out.add(last);
        return out;
    }

    private static java.util.List<double[]> straight(double ax, double az, double bx, double bz) {
        // Resamples a two-point line, giving evenly spaced nodes that start exactly at (ax, az).
        return resample(java.util.List.of(new double[]{ax, az}, new double[]{bx, bz}));
    }

    /**
     * Raw land top at (x, z); NaN where there is no land.
     */
    private static double rawGround(double x, double z) {
        // Uses the Heart's rim without compute's edge noise, so the planned profile can differ
        // slightly from the final terrain near rims.
        if (Math.hypot(x, z) < heartEdge(Math.atan2(z, x))) return heartRawTop(x, z);
        for (var d : Domain.values()) {
            double dist = Math.hypot(x - d.x, z - d.z);
            // The first domain disc that contains the point wins, and its fractional radius feeds
            // domainRawTop.
            if (dist < d.radius(Math.atan2(z - d.z, x - d.x))) return domainRawTop(d, x, z, dist, dist / d.radius(Math.atan2(z - d.z, x - d.x)));
        }
        return Double.NaN;
    }

    /**
     * Road height profile: raw ground (gaps bridged), box-smoothed, eased onto the end heights, and
     * grade-limited.
     */
    private static double[] profile(java.util.List<double[]> xz, double aTop, double bTop, boolean footPros) {
        int n = xz.size();
        double[] raw = new double[n];
        for (int i = 0; i < n; i++) raw[i] = rawGround(xz.get(i)[0], xz.get(i)[1]);
        // Pinning NaN ends to the given heights guarantees that every gap below has a known height
        // on both sides.
        if (Double.isNaN(raw[0])) raw[0] = aTop;
        if (Double.isNaN(raw[n - 1])) raw[n - 1] = bTop;
        for (int i = 1; i < n; i++) {
            if (!Double.isNaN(raw[i])) continue;
            int j = i;
            while (j < n && Double.isNaN(raw[j])) j++;
            double h0 = raw[i - 1], h1 = raw[j];
            for (int k = i; k < j; k++) {
                double t = (k - i + 1.0) / (j - i + 1);
                // t runs strictly between 0 and 1 across the gap. With footPros the bridge arches
                // up to 7 blocks above the smoothed line at mid-gap.
                raw[k] = lerp(smooth(t), h0, h1) + (footPros ? 7.0 * Math.sin(Math.PI * t) : 0); // arch over open gaps
            }
            i = j;
        }
        // three passes of a 29-node box filter
        double[] g = raw.clone();
        // The window shrinks near the ends and divides by its actual count m. Three passes of a
        // box filter approximate a smooth bell-shaped kernel.
        int half = 14;
        for (int it = 0; it < 3; it++) {
            var s = new double[n];
            for (int k = 0; k < n; k++) {
                double sum = 0;
                int m = 0;
                for (int k2 = Math.max(0, k - half); k2 <= Math.min(n - 1, k + half); k2++) {
                    sum += g[k2];
                    m++;
                }
                s[k] = sum / m;
            }
            g = s;
        }
        // ease both ends onto the given heights over 20 nodes
        int footpadBand = 20;
        for (int k = 0; k < n; k++) {
            // f is 1 at node 0 and 0 from node 20 on, and fb does the same from the far end. The
            // filtered line is pulled onto aTop and bTop over the first and last 20 nodes.
            double f = 1 - smooth(k / (double) footpadBand);
            double fb = 1 - smooth((n - 1 - k) / (double) footpadBand);
            g[k] = lerp(f, g[k], aTop);
            g[k] = lerp(fb, g[k], bTop);
        }
        // Pins the ends exactly, because the grade limiter below never moves nodes 0 or n − 1.
        g[0] = aTop;
        g[n - 1] = bTop;
        // limit the grade to 0.2 per block, sweeping both ways
        for (int it = 0; it < 6; it++) {
            for (int i = 1; i < n - 1; i++) {
                // At STEP spacing the cap is about 0.3 blocks per node. Six forward-and-back
                // sweeps push the limit through from both pinned ends.
                double cap = 0.2 * dist(xz, i - 1, i) + 1e-6;
                g[i] = Math.max(g[i - 1] - cap, Math.min(g[i - 1] + cap, g[i]));
            }
            for (int i = n - 2; i >= 1; i--) {
                double cap = 0.2 * dist(xz, i, i + 1) + 1e-6;
                g[i] = Math.max(g[i + 1] - cap, Math.min(g[i + 1] + cap, g[i]));
            }
        }
        return g;
    }

    private static double dist(java.util.List<double[]> xz, int a, int b) {
        return Math.hypot(xz.get(b)[0] - xz.get(a)[0], xz.get(b)[1] - xz.get(a)[1]);
    }

    /**
     * Moving-average smoothing with the window shrinking at the ends, so the ends stay fixed.
     */
    private static java.util.List<double[]> relax(java.util.List<double[]> poly, int half, int rounds) {
        int n = poly.size();
        double[][] cur = new double[n][];
        for (int i = 0; i < n; i++) cur[i] = poly.get(i).clone();
        for (int r = 0; r < rounds; r++) {
            double[][] nxt = new double[n][];
            for (int i = 0; i < n; i++) {
                // The window half-width shrinks to the distance from the nearer end, so nodes 0
                // and n − 1 average only themselves and stay fixed.
                int h = Math.min(half, Math.min(i, n - 1 - i)), m = 2 * h + 1;
                double sx = 0, sz = 0;
                for (int k = i - h; k <= i + h; k++) {
                    sx += cur[k][0];
                    sz += cur[k][1];
                }
                nxt[i] = new double[]{sx / m, sz / m};
            }
            cur = nxt;
        }
        return resample(java.util.Arrays.asList(cur));
    }

    private static double[] xs(java.util.List<double[]> poly) {
        var a = new double[poly.size()];
        for (int i = 0; i < a.length; i++) a[i] = poly.get(i)[0];
        return a;
    }

    private static double[] zs(java.util.List<double[]> poly) {
        var a = new double[poly.size()];
        for (int i = 0; i < a.length; i++) a[i] = poly.get(i)[1];
        return a;
    }

    /**
     * Branch spine from just inside the Heart's rim to just inside the domain's rim, with an S-shaped bow;
     * adjacent domains bow opposite ways.
     */
    private static java.util.List<double[]> spine(Domain d, int index) {
        double xa = Math.cos(d.bearing), za = Math.sin(d.bearing);
        // Starts 36 blocks inside the Heart rim along the domain's bearing and ends 36 blocks
        // inside the domain rim on the side facing the origin (bearing + π).
        double x0 = xa * (heartEdge(d.bearing) - 36), z0 = za * (heartEdge(d.bearing) - 36);
        double x1 = d.x - xa * (d.radius(d.bearing + Math.PI) - 36), z1 = d.z - za * (d.radius(d.bearing + Math.PI) - 36);
        // Raw points are about 2 blocks apart before resampling.
        int m = (int) Math.ceil(Math.hypot(x1 - x0, z1 - z0) / 2.0);
        double bow = (index % 2 == 0 ? 1.0 : -1.0) * 24;
        var raw = new java.util.ArrayList<double[]>();
        for (int k = 0; k <= m; k++) {
            double t = k / (double) m;
            // sin(2πt)·sin(πt) is zero at both ends and at mid-span and changes sign between them,
            // which makes the S. It peaks near 0.77, so the bow reaches about 18.5 blocks
            // sideways.
            double off = bow * Math.sin(2 * Math.PI * t) * Math.sin(Math.PI * t);
            // (−za, xa) is the unit perpendicular to the bearing, so off moves the point sideways
            // from the straight line.
            raw.add(new double[]{x0 + (x1 - x0) * t - za * off, z0 + (z1 - z0) * t + xa * off});
        }
        return resample(raw);
    }

    /**
     * Registers a road and indexes the nodes it owns by 16-block cell. Interior nodes that lie on another
     * road are left to that road.
     */
    private static void addRoad(Road road) {
        int id = ROADS.size();
        ROADS.add(road);
        java.util.Map<Long, java.util.List<Integer>> byChunk = new java.util.HashMap<>();
        for (int n = 0; n < road.size(); n++) {
            // ROAD_GRID gains this road's nodes only after the loop, so the lookup finds earlier
            // roads only. The first road registered keeps ownership where roads overlap.
            var hit = nearestRoad(road.x[n], road.z[n], 1.8);
            if (hit != null && hit.road() != road && n > 0 && n < road.size() - 1) continue; // ends are always owned
            road.owned[n] = true;
            int rn = ROAD_REFS.size();
            ROAD_REFS.add(new int[]{id, n});
            // every 16-block cell within 14.5 blocks of the node
            for (int cx = (int) Math.floor((road.x[n] - 14.5) / 16); cx <= (int) Math.floor((road.x[n] + 14.5) / 16); cx++)
                for (int cz = (int) Math.floor((road.z[n] - 14.5) / 16); cz <= (int) Math.floor((road.z[n] + 14.5) / 16); cz++)
                    byChunk.computeIfAbsent(key(cx, cz), l -> new java.util.ArrayList<>()).add(rn);
        }
        // Appends to any existing cell array by copying, so earlier roads' entries stay first and
        // keep their order.
        byChunk.forEach((l, list) -> {
            var old = ROAD_GRID.get(l);
            int start = old == null ? 0 : old.length;
            var nu = new int[start + list.size()];
            if (old != null) System.arraycopy(old, 0, nu, 0, start);
            for (int k = 0; k < list.size(); k++) nu[start + k] = list.get(k);
            ROAD_GRID.put(l, nu);
        });
    }

    public static RoadHit nearestRoad(double x, double z, double within) {
        // Searches only the query's own 16-block cell. The 14.5-block registration radius keeps
        // this complete for any within up to 14.5.
        var refs = ROAD_GRID.get(key((int) Math.floor(x / 16), (int) Math.floor(z / 16)));
        if (refs == null) return null;
        double d2 = within * within;
        int best = -1;
        for (int r : refs) {
            var ref = ROAD_REFS.get(r);
            var R = ROADS.get(ref[0]);
            double dx = R.x[ref[1]] - x, dz = R.z[ref[1]] - z, e = dx * dx + dz * dz;
            // Strict < keeps the first of equally near nodes, in registration order.
            if (e < d2) { d2 = e; best = r; }
        }
        if (best < 0) return null;
        var ref = ROAD_REFS.get(best);
        var R = ROADS.get(ref[0]);
        // refine against the two neighbouring segments and interpolate the height along the closer one
        double dist = Math.sqrt(d2), h = R.h[ref[1]];
        for (int dir = -1; dir <= 1; dir += 2) {
            int j = ref[1] + dir;
            if (j < 0 || j >= R.size()) continue;
            double ax = R.x[ref[1]], az = R.z[ref[1]], bx = R.x[j] - ax, bz = R.z[j] - az;
            double l2 = bx * bx + bz * bz;
            if (l2 < 1e-9) continue;
            // Projects the query point onto each neighbouring segment, clamped to the segment.
            // Distance and height come from whichever projection is closer than the node itself.
            double t = Math.max(0, Math.min(1, ((x - ax) * bx + (z - az) * bz) / l2));
            double ex = ax + bx * t - x, ez = az + bz * t - z, e = Math.sqrt(ex * ex + ez * ez);
            // Example: t = 0.25 between node heights 250 and 252 gives 250.5.
            if (e < dist) { dist = e; h = R.h[ref[1]] + (R.h[j] - R.h[ref[1]]) * t; }
        }
        return new RoadHit(R, ref[1], dist, h);
    }

    /**
     * A branch hit: the road, the node, its distance, and the node's 0–1 position along the spine.
     */
    record BranchHit(Road road, int index, double distance, double t) {}

    static BranchHit nearestBranch(double x, double z, double within) {
        var refs = BRANCH_GRID.get(key((int) Math.floor(x / 16), (int) Math.floor(z / 16)));
        if (refs == null) return null;
        double d2 = within * within;
        int bestN = -1, bestR = -1;
        for (int k = 0; k < refs.length; k += 2) {
            var R = ROADS.get(refs[k]);
            int n = refs[k + 1];
            double dx = R.x[n] - x, dz = R.z[n] - z, e = dx * dx + dz * dz;
            if (e < d2) { d2 = e; bestN = n; bestR = refs[k]; }
        }
        if (bestN < 0) return null;
        var R = ROADS.get(bestR);
        // t runs from 0 at the first spine node to 1 at the last. Math.max(1, …) avoids dividing
        // by zero for a spine of one or two nodes.
        double t = (bestN - R.spineFrom) / (double) Math.max(1, R.spineTo - 1 - R.spineFrom);
        return new BranchHit(R, bestN, Math.sqrt(d2), t);
    }

    private static void indexBranch(int id) {
        var R = ROADS.get(id);
        java.util.Map<Long, java.util.List<Integer>> byChunk = new java.util.HashMap<>();
        // Only spine nodes are indexed, not the straight arm to the entrance. The 22-block radius
        // covers BRANCH_MAX_HALF (20) with room to spare.
        for (int n = R.spineFrom; n < R.spineTo; n++) {
            // every 16-block cell within 22 blocks of the spine node
            for (int cx = (int) Math.floor((R.x[n] - 22) / 16); cx <= (int) Math.floor((R.x[n] + 22) / 16); cx++)
                for (int cz = (int) Math.floor((R.z[n] - 22) / 16); cz <= (int) Math.floor((R.z[n] + 22) / 16); cz++)
                    byChunk.computeIfAbsent(key(cx, cz), l -> new java.util.ArrayList<>()).add(n);
        }
        byChunk.forEach((l, list) -> {
            var old = BRANCH_GRID.get(l);
            int start = old == null ? 0 : old.length;
            var nu = new int[start + 2 * list.size()];
            if (old != null) System.arraycopy(old, 0, nu, 0, start);
            for (int k = 0; k < list.size(); k++) {
                nu[start + 2 * k] = id;
                nu[start + 2 * k + 1] = list.get(k);
            }
            BRANCH_GRID.put(l, nu);
        });
    }

    private static void planRoads() {
        // planning grid: obstacle classes, raw heights and a per-cell cost dither
        byte[] grid = new byte[G_N * G_N];
        float[] hh = new float[G_N * G_N];
        boolean[] spans = new boolean[G_N * G_N];
        wiggle = new float[G_N * G_N];
        for (int i = 0; i < G_N; i++) for (int j = 0; j < G_N; j++) {
            double x = gc(i), z = gc(j);
            grid[i * G_N + j] = (byte) obstacle(x, z);
            hh[i * G_N + j] = (float) heartRawTop(x, z);
            // The dither ranges about 0.55–1.45, so otherwise equal routes curve instead of
            // running in straight grid lines.
            wiggle[i * G_N + j] = (float) (1 + 0.45 * FOOT.fbm(x / 64 + 33, z / 64 - 7, 2));
        }
        var domains = Domain.values();
        // branch roads: spine across the gap, then straight on to the domain's entrance
        var spines = new double[domains.length][];
        var doms = new java.util.ArrayList<Road>();
        // Branch roads are built here but registered after the planned roads, so planned roads
        // take ownership of any shared nodes.
        for (int k = 0; k < domains.length; k++) {
            var d = domains[k];
            var sp = spine(d, k);
            var ent = d.entrance();
            var bx = new java.util.ArrayList<>(sp);
            var arm = straight(bx.get(bx.size() - 1)[0], bx.get(bx.size() - 1)[1], ent[0], ent[1]);
            for (int q = 1; q < arm.size(); q++) bx.add(arm.get(q));
            // The spine's first point is where that domain's planned road from the hub must end.
            spines[k] = sp.get(0);
            // The profile runs from the Heart's raw ground at the spine start to the domain top.
            // footPros arches the part that crosses open air.
            var profT = profile(bx, heartRawTop(spines[k][0], spines[k][1]), d.top(), true);
            doms.add(new Road("branch_" + d.site, xs(bx), zs(bx), profT, 0, sp.size(), k));
        }
        java.util.List<Object[]> plan = new java.util.ArrayList<>(); // name, goal, optional dock, end height
        double[] HUB = {HUB_X, 222}; // where the planned roads leave the hub approach
        for (var m : new Site[]{MYRES, EVERBURN}) {
            double[] dock = m.entrance();
            double len = Math.hypot(dock[0], dock[1]);
            // Each planned goal sits 14 (Myres) or 20 (Everburn) blocks short of the dock, towards
            // the origin; a straight hall then carries the road to the dock.
            double pull = m == MYRES ? 14 : 20;
            plan.add(new Object[]{m.name(), new double[]{dock[0] - dock[0] / len * pull, dock[1] - dock[1] / len * pull}, dock, (double) m.top()});
        }
        // roads to the branch spines, nearest spine first
        Integer[] bySpoke = new Integer[domains.length];
        for (int k = 0; k < domains.length; k++) bySpoke[k] = k;
        // Sorting spines by distance from the hub's exit lets the nearer roads mark cells first,
        // and farther roads then tend to follow them.
        java.util.Arrays.sort(bySpoke, (a, b) -> Double.compare(
                Math.hypot(spines[a][0] - HUB[0], spines[a][1] - HUB[1]),
                Math.hypot(spines[b][0] - HUB[0], spines[b][1] - HUB[1])));
        for (int k : bySpoke) plan.add(new Object[]{"to_" + domains[k].site, spines[k], null, (double) doms.get(k).h[0]});
        var approach = straight(HUB_X, HUB_Z, HUB[0], HUB[1]);
        for (Object[] p : plan) {
            String name = (String) p[0];
            double[] goal = (double[]) p[1];
            double[] dock = (double[]) p[2];
            double declared = (Double) p[3];
            var nodes = plan(HUB[0], HUB[1], goal[0], goal[1], grid, hh, spans);
            // A goal that A* cannot reach gets no road, and the branch road for that domain stays
            // unconnected on the Heart side.
            if (nodes.isEmpty()) continue;
            // Replaces the cell-centre endpoints with the exact hub exit and goal, so roads join
            // the approach and the spine start precisely.
            nodes.set(0, HUB.clone());
            nodes.set(nodes.size() - 1, goal.clone());
            // These marks set the 0.35 cost factor for every later plan call.
            for (var n : nodes) spans[cell(n[0], n[1])] = true; // later roads prefer these cells
            var route = new java.util.ArrayList<>(approach);
            // Chaikin corner cutting (4 rounds) removes the grid's 45° kinks, and relax (window
            // half-width 6, 3 rounds) evens out wobble before the final resample.
            var core = relax(smoothLine(nodes, 4), 6, 3);
            route.addAll(core.subList(1, core.size()));
            if (dock != null) {
                var hall = straight(goal[0], goal[1], dock[0], dock[1]);
                route.addAll(hall.subList(1, hall.size()));
            }
            // The profile goes from HUB_Y to the declared height without gap arches; for a road to
            // a spine, the declared height is that branch road's first height.
            double[] lh = profile(route, HUB_Y, declared, false);
            addRoad(new Road(name, xs(route), zs(route), lh, 0, 0, -1));
        }
        for (var road : doms) {
            addRoad(road);
            indexBranch(ROADS.size() - 1);
        }
        // lamps alternate sides every 14 nodes; two waystones flank each branch road's start
        for (var road : ROADS) {
            int spacing = 14;
            int side = 1;
            // Lamps every 14 nodes (about 21 blocks), starting at node 7 and stopping 4 nodes
            // before the end. Unowned nodes are skipped before the side flip, so alternation only
            // counts owned nodes.
            for (int n = spacing / 2; n < road.size() - 4; n += spacing) {
                if (!road.owned[n]) continue;
                int next = Math.min(road.size() - 1, n + 1);
                double dx = road.x[next] - road.x[n], dz = road.z[next] - road.z[n];
                double len = Math.hypot(dx, dz);
                if (len < 1e-6) continue;
                // (nx, nz) is the unit normal to the direction of travel, flipped by side. The
                // lamp stands 4.2 blocks out and faces back along −normal.
                double nx = -dz / len * side, nz = dx / len * side;
                side = -side;
                double lx = road.x[n] + nx * 4.2, lz = road.z[n] + nz * 4.2;
                // A lamp is dropped when its spot lies within 3.6 blocks of any road or inside a
                // plaza, so lamps don't block crossings.
                if (nearestRoad(lx, lz, 3.6) == null && !inPlaza(lx, lz))
                    MARKERS.add(new Marker((int) Math.floor(lx), (int) Math.floor(lz), (int) Math.floor(road.h[n]),
                            Marker.LAMP, -nx, -nz));
            }
            if (road.domain >= 0) {
                // Node 6 of a branch road lies about 9 blocks from the spine start. The two
                // waystones stand 5 blocks to each side, facing the road.
                int n = 6;
                double dx = road.x[n + 1] - road.x[n], dz = road.z[n + 1] - road.z[n];
                double len = Math.hypot(dx, dz);
                for (int s = -1; s <= 1; s += 2) {
                    double wx = road.x[n] - dz / len * 5.0 * s, wz = road.z[n] + dx / len * 5.0 * s;
                    MARKERS.add(new Marker((int) Math.floor(wx), (int) Math.floor(wz), (int) Math.floor(road.h[n]),
                            Marker.WAYSTONE, dz / len * s, -dx / len * s));
                }
            }
        }
        // The last two waystones flank the hub exit at x = ±5, z = 222, height 250, facing +z.
        for (double wx : new double[]{-5, 5})
            MARKERS.add(new Marker((int) Math.floor(wx), (int) Math.floor(HUB[1]), 250, Marker.WAYSTONE, 0, 1));
    }

// ── THE GREY DEPTHS ─────────────────────────────────────────────────────────────────

    /**
     * A terraced rock pillar.
     */
    public record Pillar(double x, double z, double radius, double base, double top, int seed) {
        /**
         * Terraced top of the pillar at (x, z), or NaN outside its wobbly outline.
         */
        double topAt(double x, double z) {
            double dx = x - this.x, dz = z - this.z, r = Math.hypot(dx, dz);
            // Cheap reject before the atan2 and noise calls below.
            if (r > radius * 1.25) return Double.NaN;
            double ang = Math.atan2(dz, dx);
            // r becomes distance over a wobbly radius (three harmonics plus rock noise), so r ≤ 1
            // means inside the outline.
            r /= radius * (1 + 0.09 * Math.sin(3 * ang + seed) + 0.07 * Math.sin(5 * ang + seed * 1.3)
                    + 0.05 * Math.sin(11 * ang + seed * 1.7) + 0.08 * ROCK.at(x / 5.0 + seed, z / 5.0));
            if (r > 1) return Double.NaN;
            int steps = Math.max(1, (int) Math.ceil((top - base) / 14.0));
            // Rings step up 14 blocks each. Example: base 200, top 270 gives 5 steps; at r = 0.9,
            // terrace 1 gives 228. Near the centre the terrace exceeds the top, and the domed cap
            // wins.
            int terrace = (int) Math.floor((1 - r) / 0.45 * steps);
            return Math.min(base + 14.0 * (terrace + 1), top - 5.0 * r * r - 2.0 * ROCK.at(x / 5.0, z / 5.0 + seed));
        }
    }

    /**
     * A small floating island.
     */
    public record Islet(double x, double z, double radius, double y, int seed) {
        /**
         * Bottom and top of the islet at (x, z), or null outside it.
         */
        double[] span(double x, double z) {
            double dx = x - this.x, dz = z - this.z, r = Math.hypot(dx, dz);
            if (r > radius * 1.2) return null;
            double ang = Math.atan2(dz, dx);
            r /= radius * (1 + 0.12 * Math.sin(3 * ang + seed) + 0.08 * Math.sin(7 * ang + seed * 0.7));
            if (r > 1) return null;
            // The top domes from about y + 4 at the centre down to y + 1.5 at the rim, with ±0.8
            // noise.
            double top = y + 1.5 + 2.5 * (1 - r * r) + 0.8 * ROCK.at(x / 4.0, z / 4.0);
            // Depth below y tapers from 1.4 × radius at the centre to about 0 at the rim. For
            // example, radius 10 hangs about 14 blocks, plus up to 3 of ridges.
            double depth = radius * 1.4 * Math.pow(1 - r, 0.9) + 3.0 * STAL.ridged(x / 5.0 + seed, z / 5.0, 1);
            return new double[]{y - depth, top};
        }
    }

    /**
     * Whether a feature of radius r plus margin at (x, z) stays clear of the Heart, the domains and the branches.
     */
    private static boolean skyClear(double x, double z, double r, double margin) {
        // Checks the Heart rim and each domain disc, then distance to every branch spine node
        // against BRANCH_MAX_HALF, which covers the bridges compute builds there.
        if (Math.hypot(x, z) < heartEdge(Math.atan2(z, x)) + r + margin) return false;
        for (var d : Domain.values())
            if (Math.hypot(x - d.x, z - d.z) < d.radius(Math.atan2(z - d.z, x - d.x)) + r + margin) return false;
        double within = r + BRANCH_MAX_HALF + margin;
        for (var R : ROADS)
            if (R.domain >= 0)
                for (int n = R.spineFrom; n < R.spineTo; n++)
                    if (Math.hypot(R.x[n] - x, R.z[n] - z) < within) return false;
        return true;
    }

    /**
     * Scatters up to 16 karst pillars on the Heart, away from the castle, the sites, the roads and each other.
     */
    private static void placeKarsts() {
        // A fixed seed makes the same pillars land in the same places on every run.
        var rng = new java.util.Random(29528971793L);
        for (int tries = 0; tries < 3000 && KARSTS.size() < 16; tries++) {
            double ang = rng.nextDouble() * Math.PI * 2;
            double dist = 150 + rng.nextDouble() * 230;
            // Candidates lie 150–380 blocks from the root, with z stretched by 1.15 into an
            // ellipse.
            double px = ROOT_X + Math.cos(ang) * dist;
            double pz = ROOT_Z + Math.sin(ang) * dist * 1.15;
            double r = 9 + rng.nextDouble() * 9;
            // Rejects candidates within r + 50 of the rim or near the two fixed rectangles that
            // obstacle also blocks.
            if (Math.hypot(px, pz) > heartEdge(Math.atan2(pz, px)) - r - 50
                    || inBox(px, pz, -100, 100, -22, 206, r + 16)
                    || inBox(px, pz, -92, 96, -143, 64, r + 16)) continue;
            boolean ok = Math.hypot(px - CASTLE_X, pz - CASTLE_Z) > CASTLE_R + 40 + r
                    && Math.hypot(px - ARRIVAL_X, pz - ARRIVAL_Z) > ARRIVAL_R + 56 + r;
            for (var site : HEART_SITES) ok &= Math.hypot(px - site.x(), pz - site.z()) > PLAZA_R + r + 14;
            // Every node of every road must stay at least 1.25r + CORRIDOR + 3 away, so pillars
            // clear both the road and its blending corridor.
            for (var R : ROADS)
                for (int n = 0; n < R.size(); n++)
                    ok &= Math.hypot(R.x[n] - px, R.z[n] - pz) >= r * 1.25 + CORRIDOR + 3;
            for (var P : KARSTS) ok &= Math.hypot(P.x() - px, P.z() - pz) > P.radius() + r + 34;
            if (ok) {
                double base = heartRawTop(px, pz) - 12;
                // Tops range 300–405 minus 0.18 per block beyond 150, so the farthest pillars lose
                // up to about 41 blocks; bases sit 12 blocks under the raw ground.
                double top = 300 + rng.nextDouble() * 105 - (dist - 150) * 0.18;
                KARSTS.add(new Pillar(px, pz, r, base, top, rng.nextInt(1000)));
            }
        }
    }

    private static long hash(long a, long b, long salt) {
        // Mixes the cell and salt into 64 bits. Callers read separate bit fields of the result as
        // independent rolls.
        long h = a * -7046029254386353131L + b * -4417276706812531889L + salt;
        h = (h ^ h >>> 31) * -7723592293110705685L;
        return h ^ h >>> 29;
    }

    /**
     * The sky pillar of a 72-block cell, or NO_PILLAR.
     */
    static Pillar skyPillar(int cx, int cz) {
        return SKY.computeIfAbsent(key(cx, cz), k -> {
            long h = hash(cx, cz, 20903L);
            // 16 bits give a roll in [0, 1]. A pillar appears only if the roll is at most 0.42
            // within 1500 blocks, 0.30 within FIELD, and 0.20 beyond.
            double roll = (h >>> 11 & 0xFFFFL) / 65535.0;
            double mx = (cx + 0.5) * SKY_CELL, mz = (cz + 0.5) * SKY_CELL;
            double rho = Math.hypot(mx, mz);
            if (roll > (rho < 1500 ? 0.42 : rho < FIELD ? 0.30 : 0.20)) return NO_PILLAR;
            // Two 8-bit fields jitter the pillar up to ±15 blocks from the cell centre.
            double jx = ((h >>> 27 & 0xFFL) / 255.0 - 0.5) * 30;
            double jz = ((h >>> 35 & 0xFFL) / 255.0 - 0.5) * 30;
            double sizeRoll = (h >>> 43 & 0xFFFL) / 4095.0;
            double heightRoll = (h >>> 55 & 0x1FFL) / 511.0;
            // The 1.7 power skews radii towards the 6-block minimum, with a maximum of 24. Tops
            // range 128–328 plus 1.5 × radius.
            double radius = 6 + 18 * Math.pow(sizeRoll, 1.7);
            double top = 128 + 200 * Math.pow(heightRoll, 1.4) + radius * 1.5;
            double px = mx + jx, pz = mz + jz;
            // Clearance is checked only within 3000 blocks of the origin; farther out, pillars are
            // kept without it.
            if (rho < 3000 && !skyClear(px, pz, radius * 1.25, 26)) return NO_PILLAR;
            // Base 60 lies below the grey floor (at least 66), so a pillar rises out of the floor
            // instead of floating.
            return new Pillar(px, pz, radius, 60, top, (int) (h & 0x3FFL));
        });
    }

    /**
     * The islet of a 150-block cell, or NO_ISLET.
     */
    static Islet islet(int cx, int cz) {
        return ISLES.computeIfAbsent(key(cx, cz), k -> {
            long h = hash(cx, cz, 5395L);
            double roll = (h >>> 11 & 0xFFFFL) / 65535.0;
            double mx = (cx + 0.5) * ISLE_CELL, mz = (cz + 0.5) * ISLE_CELL;
            double rho = Math.hypot(mx, mz);
            // Islets appear at rolls up to 0.45 within 1500 blocks and up to 0.25 beyond.
            if (roll > (rho < 1500 ? 0.45 : 0.25)) return NO_ISLET;
            double px = mx + ((h >>> 27 & 0xFFL) / 255.0 - 0.5) * 70;
            double pz = mz + ((h >>> 35 & 0xFFL) / 255.0 - 0.5) * 70;
            // Jitter reaches ±35 blocks. Radius ranges 5–14 and the base height y ranges 150–300.
            double radius = 5 + 9 * ((h >>> 43 & 0xFFL) / 255.0);
            double y = 150 + 150 * ((h >>> 51 & 0x3FFL) / 1023.0);
            if (rho < 3000 && !skyClear(px, pz, radius * 1.2, 30)) return NO_ISLET;
            // keep clear of nearby sky pillars
            for (int di = -1; di <= 1; di++)
                for (int dj = -1; dj <= 1; dj++) {
                    var P = skyPillar((int) Math.floor(px / SKY_CELL) + di, (int) Math.floor(pz / SKY_CELL) + dj);
                    if (P != NO_PILLAR && Math.hypot(P.x() - px, P.z() - pz) < P.radius() * 1.3 + radius * 1.2 + 10)
                        return NO_ISLET;
                }
            return new Islet(px, pz, radius, y, (int) (h & 0x3FFL));
        });
    }

    /**
     * A world column: up to eight solid spans, its region and its surface heights.
     */
    public static final class Column {
        public static final int NONE = 0;
        public static final int GEOLUS = 1;
        public static final int EVERBURN = 2;
        public static final int WILDWOOD = 3;
        public static final int DOMAIN = 10;
        final int x, z;
        /**
         * Each span is [lo[k], hi[k]] for k < n, in the order added.
         */
        final double[] lo = new double[8], hi = new double[8];
        int n;
        public int region;
        public double landTop = Double.NaN;
        public double cloudLo, cloudHi, floorTop;

        Column(int x, int z) {
            this.x = x;
            this.z = z;
        }

        void add(double lo, double hi) {
            // Inverted spans are ignored, and anything after the eighth span is dropped silently.
            if (hi < lo || n >= 8) return;
            this.lo[n] = lo;
            this.hi[n] = hi;
            n++;
        }

        /**
         * Distance from y into the nearest solid span; positive inside.
         */
        public double depth(int y) {
            double best = -1e9;
            for (int k = 0; k < n; k++) {
                // Signed distance to the nearer end plus 0.5. Example: span 100–110 gives 5.5 at y
                // = 105, 0.5 at y = 110 (solid) and −0.5 at y = 111, so both integer ends count as
                // inside.
                double d = Math.min(y - lo[k], hi[k] - y) + 0.5;
                if (d > best) best = d;
            }
            return best;
        }

        public boolean solid(int y) {
            return depth(y) > 0;
        }
    }

    /**
     * The column at (x, z), cached per thread in a 32×32 table.
     */
    public static Column column(int x, int z) {
        Column[] cache = CACHE.get();
        // The slot comes from the low 5 bits of x and z, so 1024 entries tile every 32 × 32 area.
        // A slot holding a different column is recomputed and overwritten.
        int slot = (x & 31) << 5 | z & 31;
        Column c = cache[slot];
        if (c == null || c.x != x || c.z != z) {
            c = compute(x, z);
            cache[slot] = c;
        }
        return c;
    }

    public static double floorTop(double x, double z) {
        // The floor is clamped to 66–84 around a mean of 77.
        return Math.max(66, Math.min(84, 77 + 5.5 * FLOOR.fbm(x / 150, z / 150, 3) + 2.5 * FLOOR.at(x / 37 + 50, z / 37)));
    }

    public static double cloudLo(double x, double z) {
        // The cloud bottom is clamped to 90–96, so it always clears the floor's 84 maximum.
        return Math.max(90, Math.min(96, 93 + 1.6 * CLOUD.at(x / 40 + 9, z / 40)));
    }

    public static double cloudHi(double x, double z) {
        // The cloud top is clamped to 100–109, leaving the band at least 4 blocks thick.
        return Math.max(100, Math.min(109, 104 + (3.6 * CLOUD.fbm(x / 58, z / 58, 3) + 1.2 * CLOUD.at(x / 15, z / 15 + 3))));
    }

    static Column compute(int x, int z) {
        var c = new Column(x, z);
        c.floorTop = floorTop(x, z);
        c.cloudLo = cloudLo(x, z);
        c.cloudHi = cloudHi(x, z);
        // The floor span reaches down to −1e9, so every column is solid at any depth below the
        // floor.
        c.add(-1e9, c.floorTop);
        c.add(c.cloudLo, c.cloudHi);
        double landTop = Double.NEGATIVE_INFINITY;
        // One road lookup serves both the Heart and the domain blending below.
        var rd = nearestRoad(x, z, CORRIDOR);
        double rho = Math.hypot(x, z);
        // ±4 edge noise roughens the rim. rawGround ignores this noise, so road planning can see
        // slightly different rims.
        double R = heartEdge(Math.atan2(z, x)) + 4 * EDGE.at(x / 18.0, z / 18.0);
        if (rho < R) {
            double top = heartRawTop(x, z);
            // Full road height (floored to a whole block) applies within 4 blocks and fades by
            // 13.5. For example, 8.75 blocks out gives a half blend. Plazas keep their own height.
            if (rd != null && !inPlaza(x, z)) top = lerp(1 - smooth((rd.distance() - 4) / 9.5), top, Math.floor(rd.height()));
            // The underside uses the road-blended top, before mounds and pillars are added.
            double bottom = heartBottom(x, z, top, rho / R);
            // The castle and arrival mounds and the karst tops only raise land; the max never
            // lowers the blended ground.
            double land = Math.max(top, Math.max(castleTop(x, z), arrivalTop(x, z)));
            for (var P : KARSTS) {
                double t = P.topAt(x, z);
                if (!Double.isNaN(t)) land = Math.max(land, t);
            }
            c.add(bottom, land);
            landTop = land;
            c.region = heartRegion(x, z);
            for (var P : KARSTS)
                if (Math.hypot(x - P.x(), z - P.z()) < P.radius() * 1.1) c.region = Column.GEOLUS;
        }
        for (var d : Domain.values()) {
            double dx = x - d.x, dz = z - d.z;
            // The box test cheaply skips domains that are far away. The rim never exceeds about
            // 235 blocks, so 240 drops no real column.
            if (Math.abs(dx) > 240 || Math.abs(dz) > 240) continue;
            double rho2 = Math.hypot(dx, dz), R2 = d.radius(Math.atan2(dz, dx)) + 3.5 * EDGE.at(x / 17.0, z / 17.0);
            if (rho2 >= R2) continue;
            double f = rho2 / R2;
            double top = domainRawTop(d, x, z, rho2, f);
            if (rd != null && rho2 > PLAZA_R) top = lerp(1 - smooth((rd.distance() - 4) / 9.5), top, Math.floor(rd.height()));
            c.add(domainBottom(d, x, z, top, f), top);
            if (top > landTop) landTop = top;
            // If discs overlap, the last domain in enum order sets the region.
            c.region = Column.DOMAIN + d.ordinal();
        }
        // land bridges under the branch roads, narrowest mid-span
        var bh = nearestBranch(x, z, BRANCH_MAX_HALF);
        if (bh != null) {
            double u = Math.max(0, Math.min(1, bh.t()));
            // Half-width is 17 at the spine ends and 12 at mid-span, with ±2.6 noise, so the
            // bridge pinches in the middle.
            double half = 12 + 5 * (1 - Math.sin(Math.PI * u)) + 2.6 * EDGE.at(x / 14.0, z / 14.0);
            double dd = bh.distance();
            if (dd <= half) {
                var near = nearestRoad(x, z, 22);
                double deck = near != null ? near.height() : bh.road().h[bh.index()];
                // The deck is flat within 4 blocks of the centreline and then falls away. For
                // example, at 12 blocks it drops about 2.65 blocks, with ±0.7 noise.
                double via = dd <= 4 ? Math.floor(deck) : deck - 0.16 * Math.pow(dd - 4, 1.35) + 0.7 * FINE.at(x / 6.0, z / 6.0);
                double s = dd / half, round = Math.sqrt(Math.max(0, 1 - s * s));
                // round = √(1 − s²) gives a rounded cross-section. The thickness under the
                // centreline is 18 at mid-span and 80 at the ends, plus ridges.
                double cliffCap = 3 + (15 + 62 * Math.pow(1 - Math.sin(Math.PI * u), 1.6)) * round
                        + 16 * Math.max(0, STAL.ridged(x / 9.0, z / 9.0 + 70, 2) - 0.6) / 0.4 * round;
                c.add(via - cliffCap, via);
                if (via > landTop) landTop = via;
                // A bridge over open air takes the Heart region of the spine start on the near
                // half and the domain's region on the far half.
                if (c.region == Column.NONE)
                    c.region = u < 0.5 ? heartRegion(bh.road().x[bh.road().spineFrom], bh.road().z[bh.road().spineFrom])
                            : Column.DOMAIN + bh.road().domain;
            }
        }
        // beyond the Heart: sky pillars and floating islets
        if (rho > 442) {
            int px = (int) Math.floor(x / SKY_CELL), pz = (int) Math.floor(z / SKY_CELL);
            for (int di = -1; di <= 1; di++)
                for (int dj = -1; dj <= 1; dj++) {
                    var P = skyPillar(px + di, pz + dj);
                    if (P == NO_PILLAR) continue;
                    double t = P.topAt(x, z);
                    if (Double.isNaN(t)) continue;
                    // Pillar spans run from −1e9 so they merge with the floor span below.
                    c.add(-1e9, t);
                    if (t > landTop) landTop = t;
                    if (c.region == Column.NONE) c.region = Column.GEOLUS;
                }
            int ix = (int) Math.floor(x / ISLE_CELL), iz = (int) Math.floor(z / ISLE_CELL);
            for (int di = -1; di <= 1; di++)
                for (int dj = -1; dj <= 1; dj++) {
                    var I = islet(ix + di, iz + dj);
                    if (I == NO_ISLET) continue;
                    double[] span = I.span(x, z);
                    if (span == null) continue;
                    c.add(span[0], span[1]);
                    if (span[1] > landTop) landTop = span[1];
                    if (c.region == Column.NONE) c.region = Column.GEOLUS;
                }
        }
        // landTop stays NaN when only the floor and cloud spans exist.
        c.landTop = landTop == Double.NEGATIVE_INFINITY ? Double.NaN : landTop;
        return c;
    }

    /**
     * Below the clouds and outside the Heart's root cone.
     */
    public static boolean inGreyDepths(double x, double y, double z) {
        if (y >= cloudLo(x, z) - 1) return false;
        // The cone radius matches heartBottom's root: 40 + (y + 40) · 0.6, held at 40 for y ≤ −40,
        // plus 6 blocks of margin. At y = 60 that is 106.
        return Math.hypot(x - ROOT_X, z - ROOT_Z) > 40 + (Math.max(-40, y) + 40) * ROOT_FLARE + 6;
    }

    /**
     * Whether y lies below the top of the cloud layer, with half a block of slack.
     */
    public static boolean underClouds(double x, double y, double z) {
        // The same top surface as the cloud span in compute.
        return y < cloudHi(x, z) + 0.5;
    }

    /**
     * Only static members are used, so the private constructor blocks instances.
     */
    private EpheotusLayout() {}
}
