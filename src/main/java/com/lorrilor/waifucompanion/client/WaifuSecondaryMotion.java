/*
 * Keeps one MotionState per entity UUID in a static map and steps its pitch, yaw and roll springs
 * by elapsed game ticks. The spring targets come from horizontal speed, vertical motion and the
 * turn since the last call. The companion id then picks fixed bone names, and the spring values
 * plus a sine idle term are scaled into rotation offsets added to those bones. A chain fades its
 * offsets bone by bone. A large turn or fast motion zeroes the springs. Every 512 ticks, states
 * not updated for over 400 ticks are dropped.
 */
package com.lorrilor.waifucompanion.client;

import com.lorrilor.waifucompanion.entity.WaifuCompanionEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/**
 * Adds small spring-driven bone rotations on top of the current pose, so hair,
 * ribbons and tails follow movement, turning and a gentle idle sway.
 */
final class WaifuSecondaryMotion {
    /**
     * When false, apply returns at once and no bone is touched.
     */
    private static final boolean ENABLED = true;
    /**
     * Pi divided by 180: turns the yaw delta from degrees into radians for the bone rotations.
     */
    private static final float DEG_TO_RAD = 0.017453292F;
    /**
     * Entries are created on first apply and removed only by cleanupEvery512Ticks.
     */
    private static final Map<UUID, MotionState> STATES = new HashMap<>();

    private static final class Spring {
        private float value;
        private float velocity;

        /**
         * Applies stiffness to the distance from the target to get acceleration, then updates
         * velocity and then value with the new velocity.
         */
        private void step(float target, float stiffness, float damping, float dt) {
            if (dt <= 0.0F) return;
            float acceleration = (target - value) * stiffness;
            // Damping scales velocity every step, and the 0.99 cap keeps it decaying. With value
            // 0, target 0.4, stiffness 0.24, damping 0.7 and dt 1: acceleration 0.096, velocity
            // 0.0672, value 0.0672.
            velocity = (velocity + acceleration * dt) * Mth.clamp(damping, 0.0F, 0.99F);
            value += velocity * dt;
            // Only value is clamped to ±0.65, so velocity can keep pushing against the bound.
            value = Mth.clamp(value, -0.65F, 0.65F);
        }

        private void reset() {
            value = 0.0F;
            velocity = 0.0F;
        }
    }

    private static final class MotionState {
        private final Spring pitch = new Spring();
        private final Spring yaw = new Spring();
        private final Spring roll = new Spring();
        private float lastYaw;
        /**
         * Long.MIN_VALUE marks "no tick seen yet", which makes apply use a dt of 1 on the first
         * call.
         */
        private long lastGameTick = Long.MIN_VALUE;

        private MotionState(float initialYaw) {
            this.lastYaw = initialYaw;
        }

        private void reset(float yaw, long tick) {
            pitch.reset();
            this.yaw.reset();
            roll.reset();
            lastYaw = yaw;
            lastGameTick = tick;
        }
    }

    private WaifuSecondaryMotion() {
    }

    static <T extends WaifuCompanionEntity> void apply(GeoModel<T> model, T entity) {
        if (!ENABLED || entity.isInvisible()) return;
        // Seeding lastYaw with the current rotation makes the first yawDelta 0.
        MotionState state = STATES.computeIfAbsent(entity.getUUID(), ignored -> new MotionState(entity.getYRot()));
        long tick = entity.level().getGameTime();
        // dt is measured in game ticks. Further frames inside one tick give 0 and leave the springs
        // as they are, so they move with game time whatever the frame rate. A 10-tick gap is
        // capped at 3, so a long pause cannot fling the springs.
        float dt = state.lastGameTick == Long.MIN_VALUE
                ? 1.0F
                : Mth.clamp(tick - state.lastGameTick, 0.0F, 3.0F);
        state.lastGameTick = tick;

        Vec3 motion = entity.getDeltaMovement();
        float horizontalSpeed = (float) Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        // wrapDegrees keeps the delta within -180..180, so a turn from 179 to -179 counts as 2
        // degrees, not -358.
        float yawDelta = Mth.wrapDegrees(entity.getYRot() - state.lastYaw);
        state.lastYaw = entity.getYRot();
        // A turn of over 75 degrees in one call, or a squared velocity above 4 (speed above 2 per
        // tick), zeroes all springs. It also clears yawDelta, so this call's targets come only
        // from speed and vertical motion.
        if (Math.abs(yawDelta) > 75.0F || motion.lengthSqr() > 4.0) {
            state.reset(entity.getYRot(), tick);
            yawDelta = 0.0F;
        }

        // Adding id*7 shifts the phase per entity so companions do not sway together. At 0.09 rad
        // per tick, one cycle lasts about 70 ticks.
        float idle = Mth.sin((tick + entity.getId() * 7L) * 0.09F);
        // Forward speed raises pitch and falling (negative y) raises it further. For example,
        // speed 0.2 and y -0.08 give 0.19 + 0.044 = 0.234.
        float targetPitch = Mth.clamp(horizontalSpeed * 0.95F - (float) motion.y * 0.55F, -0.38F, 0.48F);
        // Yaw is pushed against the turn so the bones trail it. A 10 degree turn gives -10 ×
        // 0.01745 × 0.55 ≈ -0.096.
        float targetYaw = Mth.clamp(-yawDelta * DEG_TO_RAD * 0.55F, -0.42F, 0.42F);
        float targetRoll = Mth.clamp(yawDelta * DEG_TO_RAD * 0.20F, -0.18F, 0.18F);
        state.pitch.step(targetPitch, 0.24F, 0.70F, dt);
        state.yaw.step(targetYaw, 0.22F, 0.72F, dt);
        state.roll.step(targetRoll, 0.20F, 0.74F, dt);

        // An unmatched id still steps the springs but leaves every bone unchanged.
        switch (entity.getWaifuId()) {
            case "kitsune" -> applyKitsune(model, state, idle, horizontalSpeed);
            case "lilith" -> applyLilith(model, state, idle);
            case "sakura" -> applySakura(model, state, idle);
            case "molly" -> applyMolly(model, state, idle);
            case "freya" -> applyFreya(model, state, idle);
            case "luna" -> applyLuna(model, state, idle);
            default -> {
            }
        }

        cleanupEvery512Ticks(tick);
    }

    private static <T extends WaifuCompanionEntity> void applyKitsune(GeoModel<T> model, MotionState s, float idle, float speed) {
        // The idle yaw sway of the tail grows with horizontal speed.
        applyChain(model, new String[]{"Tail", "Tail2", "Tail3", "Tail4", "Tail5", "Tail6"},
                s.pitch.value * 0.42F + idle * 0.018F,
                s.yaw.value * 0.85F + idle * (0.045F + speed * 0.025F),
                s.roll.value * 0.55F, 0.76F);
        // The left and right hair get opposite roll signs so they mirror each other.
        applyChain(model, new String[]{"LeftHair", "LeftHair2"}, s.pitch.value * 0.30F, s.yaw.value * 0.22F, -s.roll.value * 0.28F, 0.72F);
        applyChain(model, new String[]{"RightHair", "RightHair2"}, s.pitch.value * 0.30F, s.yaw.value * 0.22F, s.roll.value * 0.28F, 0.72F);
        applyBone(model, "SkirtBack", s.pitch.value * 0.22F, 0.0F, 0.0F);
        applyBone(model, "SkirtBackLeft", s.pitch.value * 0.18F, 0.0F, -s.roll.value * 0.15F);
        applyBone(model, "SkirtBackRight", s.pitch.value * 0.18F, 0.0F, s.roll.value * 0.15F);
    }

    private static <T extends WaifuCompanionEntity> void applyLilith(GeoModel<T> model, MotionState s, float idle) {
        applyChain(model, new String[]{"Ponytail", "Ponytail2", "Ponytail3", "Ponytail4"},
                s.pitch.value * 0.50F + idle * 0.012F, s.yaw.value * 0.62F, s.roll.value * 0.40F, 0.74F);
        applyBone(model, "LeftEar", s.pitch.value * 0.08F + idle * 0.012F, 0.0F, -s.roll.value * 0.12F);
        applyBone(model, "RightEar", s.pitch.value * 0.08F - idle * 0.012F, 0.0F, s.roll.value * 0.12F);
    }

    private static <T extends WaifuCompanionEntity> void applySakura(GeoModel<T> model, MotionState s, float idle) {
        applyChain(model, new String[]{"SmallTail", "SmallTail2", "SmallTail3", "SmallTail4", "SmallTail5"},
                s.pitch.value * 0.34F, s.yaw.value * 0.68F + idle * 0.025F, s.roll.value * 0.34F, 0.76F);
        applyChain(model, new String[]{"LongHair", "LongHair2"}, s.pitch.value * 0.43F, s.yaw.value * 0.38F, s.roll.value * 0.26F, 0.72F);
        applyChain(model, new String[]{"LongLeftHair", "LongLeftHairLower"}, s.pitch.value * 0.38F, s.yaw.value * 0.30F, -s.roll.value * 0.32F, 0.72F);
        applyChain(model, new String[]{"LongRightHair", "LongRightHairLower"}, s.pitch.value * 0.38F, s.yaw.value * 0.30F, s.roll.value * 0.32F, 0.72F);
        applyBone(model, "SkirtBack", s.pitch.value * 0.18F, 0.0F, 0.0F);
    }

    private static <T extends WaifuCompanionEntity> void applyMolly(GeoModel<T> model, MotionState s, float idle) {
        applyBone(model, "LongHair", s.pitch.value * 0.42F, s.yaw.value * 0.40F, s.roll.value * 0.26F);
        applyChain(model, new String[]{"GhostTail", "GhostTail2", "GhostTail3"},
                s.pitch.value * 0.24F, s.yaw.value * 0.58F + idle * 0.035F, s.roll.value * 0.28F, 0.74F);
    }

    private static <T extends WaifuCompanionEntity> void applyFreya(GeoModel<T> model, MotionState s, float idle) {
        applyChain(model, new String[]{"Tail", "Tail2"}, s.pitch.value * 0.28F, s.yaw.value * 0.62F + idle * 0.025F, s.roll.value * 0.32F, 0.76F);
        applyBone(model, "BackHair", s.pitch.value * 0.38F, s.yaw.value * 0.34F, s.roll.value * 0.23F);
        applyBone(model, "Ribbon", s.pitch.value * 0.20F + idle * 0.015F, s.yaw.value * 0.42F, s.roll.value * 0.30F);
        applyBone(model, "LeftEar", idle * 0.010F, 0.0F, -s.roll.value * 0.10F);
        applyBone(model, "RightEar", -idle * 0.010F, 0.0F, s.roll.value * 0.10F);
    }

    private static <T extends WaifuCompanionEntity> void applyLuna(GeoModel<T> model, MotionState s, float idle) {
        applyBone(model, "BackHair", s.pitch.value * 0.43F, s.yaw.value * 0.40F, s.roll.value * 0.25F);
        applyBone(model, "LeftHair", s.pitch.value * 0.30F, s.yaw.value * 0.26F, -s.roll.value * 0.30F);
        applyBone(model, "RightHair", s.pitch.value * 0.30F, s.yaw.value * 0.26F, s.roll.value * 0.30F);
        applyChain(model, new String[]{"LeftAntenna", "LeftAntenna2"}, s.pitch.value * 0.12F + idle * 0.014F, s.yaw.value * 0.20F, -s.roll.value * 0.18F, 0.70F);
        applyChain(model, new String[]{"RightAntenna", "RightAntenna2"}, s.pitch.value * 0.12F - idle * 0.014F, s.yaw.value * 0.20F, s.roll.value * 0.18F, 0.70F);
    }

    /**
     * The n-th bone gets falloff^n of each offset. With 0.76, Tail to Tail6 get about 1, 0.76,
     * 0.58, 0.44, 0.33 and 0.25.
     */
    private static <T extends WaifuCompanionEntity> void applyChain(GeoModel<T> model, String[] names,
                                                                     float pitch, float yaw, float roll, float falloff) {
        float amount = 1.0F;
        for (String name : names) {
            applyBone(model, name, pitch * amount, yaw * amount, roll * amount);
            amount *= falloff;
        }
    }

    private static <T extends WaifuCompanionEntity> void applyBone(GeoModel<T> model, String name,
                                                                    float pitch, float yaw, float roll) {
        GeoBone bone = model.getAnimationProcessor().getBone(name);
        // A name the current model lacks is skipped, so each companion can share bone lists
        // without failing.
        if (bone == null) return;
        // The offset is added to the bone's existing rotation instead of replacing it, so the
        // animated pose stays under it.
        bone.setRotX(bone.getRotX() + pitch);
        bone.setRotY(bone.getRotY() + yaw);
        bone.setRotZ(bone.getRotZ() + roll);
    }

    private static void cleanupEvery512Ticks(long tick) {
        // The mask keeps the low nine bits, so the sweep runs only on ticks divisible by 512. At
        // tick 1024 it removes states last updated before tick 624.
        if ((tick & 0x1ffL) != 0L) return;
        STATES.entrySet().removeIf(entry -> entry.getValue().lastGameTick < tick - 400L);
    }
}
