/*
 * Simulates a tail as a chain of nodes hanging from a matrix anchor, using Verlet-style steps with
 * gravity, a spring pull, friction, a sideways slither wave and world collision, then produces
 * interpolated data for rendering. The caller sets the anchor with setAnchor, advances the chain
 * with tick and reads per-frame data with layout; tick and layout do nothing until an anchor is
 * set. Each node starts where the previous one ends, so within a tick state flows from root to
 * tip, and World supplies collision boxes, friction, water, ray clipping and light.
 */
package net.selnelix.tbatec.client.ona;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix3d;
import org.joml.Matrix4d;
import org.joml.Vector3d;

final class OnaTail {
  /**
   * Queries the simulation makes of the level; what clip returns becomes a node's new position.
   */
  interface World {
    List<AABB> boxes(BlockPos pos);

    double friction(BlockPos pos);

    boolean water(BlockPos pos);

    Vector3d clip(Vector3d startPos, Vector3d endPos);

    int light(BlockPos pos);
  }

  private static final double GRAVITY = -9.81;
  private static final double WATER_GRAVITY = -1.0;
  private static final double COLLISION_MARGIN = 0.25;
  private static final double TICK_DT = 0.0025000000000000005;
  private static final double GROUND_CHECK_DISTANCE = 0.1;
  private static final double FRICTION_STRAIGHTENING_FORCE = 1.0;
  private static final double WATER_FRICTION = 0.8;
  private static final double PLAYER_SCALE = 15d / 16d;

  /**
   * One simulated joint whose segment runs from pos along dir for length times the scale.
   */
  static final class Node {
    final int index;
    final int bone;
    Vector3d pos;
    /**
     * Position one tick earlier; its difference to pos is the implicit Verlet velocity.
     */
    Vector3d oldPos = new Vector3d();
    Vector3d renderPos = new Vector3d();
    Vector3d dir = new Vector3d(0, 1, 0);
    Vector3d oldDir = new Vector3d();
    /**
     * Direction of the parent segment, or the anchor's local +Z for the root, against which
     * maxAngle is measured.
     */
    Vector3d anchorDir = new Vector3d();
    Matrix3d mat = new Matrix3d();
    double inertia = 1.0;
    final double length = 9.375d / 16d;
    /**
     * Vertical offset from pos down to the point used for ground checks and block push-out.
     */
    final double height = 0.205078125;
    double renderLength;
    /**
     * Light level sampled at pos each tick; -1 until the first tick.
     */
    int light = -1;
    Node prev, next;

    Node(int index, int bone) {
      this.index = index;
      this.bone = bone;
    }

    Vector3d endPos(double scale) {
      return new Vector3d(dir).mul(length * scale).add(pos);
    }

    Vector3d renderEndPos(float pt) {
      return lerp(oldDir, dir, pt).mul(renderLength).add(renderPos);
    }
  }

  final Node[] nodes;

  double airFriction = 0.1;
  double tension = 20;
  double maxAngle = 50;
  double slitherAmp = 15;
  double slitherLengthPeriod = 0.5;
  double scaleMulti = 1.0;
  int constrainIterations = 8;

  double currentSlither;
  double marchedDistance;

  final Matrix4d anchorMat = new Matrix4d();
  final Vector3d anchorPos = new Vector3d();
  boolean hasAnchor;

  /**
   * One node per bone plus a trailing node with bone -1 that supplies the end point of the last
   * bone; indexes are 1-based and set the spawn height.
   */
  OnaTail(int[] bones) {
    nodes = new Node[bones.length + 1];
    for (int i = 0; i <= bones.length; i++) {
      nodes[i] = new Node(i + 1, i < bones.length ? bones[i] : -1);
      if (i > 0) {
        nodes[i].prev = nodes[i - 1];
        nodes[i - 1].next = nodes[i];
      }
    }
  }

  void reset() {
    for (Node node : nodes) {
      node.pos = null;
    }
  }

  /**
   * The matrix is copied and its translation, the transformed origin, becomes the point the root
   * is pinned to.
   */
  void setAnchor(Matrix4d mat) {
    this.anchorMat.set(mat);
    mat.transformPosition(new Vector3d(), anchorPos);
    this.hasAnchor = true;
  }

  private static Vector3d applyDir(Matrix4d mat, double x, double y, double z) {
    return mat.transformDirection(new Vector3d(x, y, z));
  }

  private static Vector3d applyDir(Matrix3d mat, double x, double y, double z) {
    return mat.transform(new Vector3d(x, y, z));
  }

  static Vector3d lerp(Vector3d a, Vector3d b, double t) {
    return new Vector3d(a).lerp(b, t);
  }

  /**
   * Yaw then pitch, so local +Z maps onto dir, matching the root's use of the anchor's +Z; for dir
   * (0,1,0) yaw is 0 and pitch is -90 degrees.
   */
  static Matrix3d dirMatrix(Vector3d dir) {
    double rotY = Math.atan2(dir.x, dir.z);
    double rotX = -Math.atan2(dir.y, Math.sqrt(dir.x * dir.x + dir.z * dir.z));
    return new Matrix3d().rotationY(rotY).rotateX(rotX);
  }

  void tick(World world, Vector3d anchor, double speed, double animTime) {
    if (!this.hasAnchor) {
      return;
    }
    // A root more than 24 units from the anchor nulls every node so tickNode respawns the chain.
    if (nodes[0].pos != null && nodes[0].pos.distanceSquared(this.anchorPos) > 576) {
      reset();
    }

    marchedDistance = 0;
    // Slither grows with speed and caps at speed 0.5; with slitherAmp 15, speed 0.2 gives 4 * 15 =
    // 60.
    currentSlither = Math.min(speed * 20, 10) * slitherAmp;

    for (Node node : nodes) {
      tickNode(world, node, anchor, animTime);
      // tickNode reads marchedDistance before this add, so each node's slither phase lags by its
      // distance from the root, giving a travelling wave.
      marchedDistance += node.length * scaleMulti;
    }

    // Repeated passes let length corrections spread along the chain; each pass starts by pinning
    // the root.
    for (int i = 0; i < constrainIterations; i++) {
      for (Node node : nodes) {
        constrain(node);
      }
    }

    for (Node node : nodes) {
      // Push-out works on the lowered point so the node rests on top of blocks, then height is
      // added back.
      Vector3d pos = pushOutBlock(world, new Vector3d(node.pos).sub(0, node.height, 0), 1);
      node.pos = pos.add(0, node.height, 0);
      node.light = world.light(BlockPos.containing(node.pos.x, node.pos.y, node.pos.z));
    }
  }

  private void tickNode(World world, Node node, Vector3d anchor, double animTime) {
    if (node.pos == null) {
      // Fresh nodes stack straight up from the passed anchor, node i at i segment lengths, with
      // zero velocity.
      node.pos = new Vector3d(anchor).add(0, node.index * node.length * scaleMulti, 0);
      node.oldPos = new Vector3d(node.pos);
    }
    Vector3d oldPos = new Vector3d(node.pos);
    node.oldDir = new Vector3d(node.dir);

    Vector3d pos;
    Vector3d rightDir;
    Vector3d upDir;
    Vector3d bindDir;
    // The target is the previous node's end, using its direction and frame from the previous tick,
    // since prev.dir and prev.mat are refreshed only at the end of this call.
    if (node.prev != null) {
      pos = node.prev.endPos(this.scaleMulti);
      rightDir = applyDir(node.prev.mat, 1, 0, 0).normalize();
      upDir = applyDir(node.prev.mat, 0, 1, 0).normalize();
      bindDir = new Vector3d(node.prev.dir);
    } else {
      pos = new Vector3d(this.anchorPos);
      rightDir = applyDir(this.anchorMat, 1, 0, 0).normalize();
      upDir = applyDir(this.anchorMat, 0, 1, 0).normalize();
      bindDir = applyDir(this.anchorMat, 0, 0, 1).normalize();
    }
    node.anchorDir = bindDir;

    Vector3d force = new Vector3d(pos).sub(node.pos).mul(this.tension);
    Vector3d vel = new Vector3d(node.pos).sub(node.oldPos);
    Vector3d vel2;

    // Ground is probed a little below the lowered point; friction then sets damping and inertia.
    BlockPos blockPos = insideBlock(world, new Vector3d(node.pos).sub(0, node.height + GROUND_CHECK_DISTANCE, 0));
    double slitherForce = this.currentSlither * Math.sin(animTime - this.marchedDistance / this.slitherLengthPeriod);
    if (blockPos != null) {
      double friction = world.friction(blockPos);
      vel2 = new Vector3d(vel).mul(1 - friction);
      // Inertia rises steeply as friction drops: friction 0.5 gives 8, so a grounded node resists
      // being dragged by constrain.
      node.inertia = 1 / (friction * friction * friction);
      force.add(0, -0.49050000000000005, 0);
      force.add(new Vector3d(node.dir).mul(FRICTION_STRAIGHTENING_FORCE * friction));
      force.add(new Vector3d(rightDir).mul(slitherForce));
    } else if (world.water(BlockPos.containing(node.pos.x, node.pos.y, node.pos.z))) {
      force.add(0, -1, 0);
      node.inertia = 1.0;
      vel2 = new Vector3d(vel).mul(WATER_FRICTION);
      // In water the slither pushes along half the right axis plus the up axis.
      force.add(new Vector3d(rightDir).mul(0.5).add(upDir).mul(slitherForce));
    } else {
      force.add(0, GRAVITY, 0);
      node.inertia = 1.0;
      vel2 = new Vector3d(vel).mul(this.airFriction);
    }

    // Since 2*pos - oldPos is pos + vel, subtracting vel2 = vel*k keeps 1-k of the velocity: 0.9
    // in air with airFriction 0.1, 0.2 in water, and the friction value itself on ground.
    node.pos = new Vector3d(node.pos)
      .mul(2)
      .sub(node.oldPos)
      .add(force.mul(TICK_DT))
      .sub(vel2);

    node.oldPos = oldPos;
    // The step is clipped from the pre-step position, which also becomes oldPos.
    node.pos = world.clip(oldPos, node.pos);

    if (node.prev != null) {
      Node prev = node.prev;
      prev.dir = new Vector3d(node.pos).sub(prev.pos).normalize();
      // Clamping keeps acos defined when rounding pushes the dot product past ±1.
      double angle = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, prev.dir.dot(prev.anchorDir)))));
      if (angle > this.maxAngle) {
        Vector3d axis = new Vector3d(prev.dir).cross(prev.anchorDir);
        if (axis.lengthSquared() > 1e-12) {
          axis.normalize();
          // Rotating about dir × anchorDir by the excess turns dir toward anchorDir, so a 70
          // degree bend with maxAngle 50 turns back by 20; a near-zero axis skips the rotation.
          prev.dir = prev.dir.rotateAxis(Math.toRadians(angle - this.maxAngle), axis.x, axis.y, axis.z, new Vector3d());
        }
        // The node is placed on the clamped segment at its exact length.
        node.pos = new Vector3d(prev.dir).mul(node.length * this.scaleMulti).add(prev.pos);
      }
      prev.mat = dirMatrix(prev.dir);
    }
  }

  /**
   * Splits the length error between a node and its predecessor in inverse proportion to inertia;
   * the root is instead snapped to the anchor.
   */
  private void constrain(Node node) {
    if (node.prev != null) {
      Vector3d diff = new Vector3d(node.pos).sub(node.prev.pos);
      double distance = diff.length();
      double d = distance - (node.length * this.scaleMulti);
      // Coincident nodes leave diff as a zero vector, so neither moves.
      if (distance > 1e-9) {
        diff.div(distance);
      }

      double totalInertia = node.inertia + node.prev.inertia;
      double nodeFactor = node.inertia / totalInertia;
      double prevFactor = 1 - nodeFactor;

      // Node inertia 8 against a predecessor's 1 moves this node 1/9 of the error and the
      // predecessor 8/9.
      node.pos = new Vector3d(node.pos).sub(new Vector3d(diff).mul(d * prevFactor));
      node.prev.pos = new Vector3d(node.prev.pos).add(new Vector3d(diff).mul(d * nodeFactor));
    } else {
      node.pos = new Vector3d(this.anchorPos);
    }
  }

  /**
   * Returns the block whose collision box holds the point, tested in block-local coordinates, or
   * null; points on a face count as inside.
   */
  private static BlockPos insideBlock(World world, Vector3d pos) {
    BlockPos blockPos = BlockPos.containing(pos.x, pos.y, pos.z);
    double fx = pos.x - blockPos.getX();
    double fy = pos.y - blockPos.getY();
    double fz = pos.z - blockPos.getZ();

    for (AABB box : world.boxes(blockPos)) {
      if (fx >= box.minX && fx <= box.maxX
        && fy >= box.minY && fy <= box.maxY
        && fz >= box.minZ && fz <= box.maxZ) {
        return blockPos;
      }
    }
    return null;
  }

  /**
   * Moves a point out of a box through the nearest face whose far side, probed 0.25 beyond, is
   * open; up is the default and is not probed. Started at depth 1 it pushes at most three times.
   */
  private static Vector3d pushOutBlock(World world, Vector3d pos, int depth) {
    if (depth > 3) {
      return pos;
    }

    BlockPos blockPos = BlockPos.containing(pos.x, pos.y, pos.z);
    double fx = pos.x - blockPos.getX();
    double fy = pos.y - blockPos.getY();
    double fz = pos.z - blockPos.getZ();

    for (AABB box : world.boxes(blockPos)) {
      if (fx >= box.minX && fx <= box.maxX
        && fy >= box.minY && fy <= box.maxY
        && fz >= box.minZ && fz <= box.maxZ) {

        double cU = box.maxY - fy;
        double cD = fy - box.minY;
        double cN = box.maxZ - fz;
        double cS = fz - box.minZ;
        double cE = box.maxX - fx;
        double cW = fx - box.minX;

        double min = cU;
        Vector3d dir = new Vector3d(0, 1, 0);

        if (cD < min && insideBlock(world, new Vector3d(pos).add(0, -(cD + COLLISION_MARGIN), 0)) == null) {
          min = cD; dir.set(0, -1, 0);
        }
        if (cN < min && insideBlock(world, new Vector3d(pos).add(0, 0, cN + COLLISION_MARGIN)) == null) {
          min = cN; dir.set(0, 0, 1);
        }
        if (cS < min && insideBlock(world, new Vector3d(pos).add(0, 0, -(cS + COLLISION_MARGIN))) == null) {
          min = cS; dir.set(0, 0, -1);
        }
        if (cE < min && insideBlock(world, new Vector3d(pos).add(cE + COLLISION_MARGIN, 0, 0)) == null) {
          min = cE; dir.set(1, 0, 0);
        }
        if (cW < min && insideBlock(world, new Vector3d(pos).add(-(cW + COLLISION_MARGIN), 0, 0)) == null) {
          min = cW; dir.set(-1, 0, 0);
        }

        // The step equals the face distance, so the point lands on the face before the recursive
        // check.
        Vector3d inset = new Vector3d(pos).add(dir.mul(min));
        return pushOutBlock(world, inset, depth + 1);
      }
    }
    return pos;
  }

  /**
   * Each node's render start is the previous node's interpolated end for partial tick pt, so drawn
   * segments stay joined; false means the chain is not ready.
   */
  boolean layout(float pt, Vector3d[] scales) {
    if (!this.hasAnchor || nodes[0].pos == null) {
      return false;
    }
    for (int i = 0; i < nodes.length; i++) {
      Node node = nodes[i];
      if (node.pos == null) {
        return false;
      }
      node.renderPos = node.prev != null ? node.prev.renderEndPos(pt) : new Vector3d(this.anchorPos);
      // Only nodes with a bone and a successor are written: scales[i] gets the interpolated
      // direction and renderLength the interpolated gap to the next node.
      if (node.next != null && node.bone >= 0) {
        scales[i] = lerp(node.oldDir, node.dir, pt);
        node.renderLength = lerp(node.oldPos, node.pos, pt)
          .distance(lerp(node.next.oldPos, node.next.pos, pt));
      }
    }
    return true;
  }
}
