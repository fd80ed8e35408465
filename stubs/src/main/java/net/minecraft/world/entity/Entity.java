// Plain stand-in for the host's Entity, not the host.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    public final RandomSource random = RandomSource.create();
    private final EntityType<?> type;
    private final Level level;
    private final int id = NEXT_ID.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    private double x, y, z;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    /**
     * onGround starts true here, while the host's starts false.
     */
    private boolean onGround = true, noGravity, shiftKeyDown, sprinting, invisible, customNameVisible;
    public boolean hurtMarked;
    public float fallDistance;
    public int tickCount;
    public int invulnerableTime;
    private int remainingFireTicks, ticksFrozen;
    private Component customName;
    private CompoundTag persistentData;
    private RemovalReason removalReason;

    public enum RemovalReason { KILLED, DISCARDED }

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    public void addAdditionalSaveData(CompoundTag tag) {}
    public void readAdditionalSaveData(CompoundTag tag) {}

    /**
     * Only counts ticks, keeps the last rotations and burns down fire ticks; the host's version
     * also moves the entity and applies fire damage, among much else.
     */
    public void tick() {
        tickCount++;
        xRotO = xRot;
        yRotO = yRot;
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    public Level level() { return level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public DamageSources damageSources() { return level.damageSources(); }
    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getY(double scale) { return y + getBbHeight() * scale; }
    public double getEyeY() { return y + type.getEyeHeight(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getBbWidth() { return type.getWidth(); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void moveTo(double x, double y, double z) { setPos(x, y, z); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0D;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }
    public double distanceToSqr(Entity other) { return position().distanceToSqr(other.position()); }

    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isNoGravity() { return noGravity; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isSprinting() { return sprinting; }
    /**
     * Sprinting and invisible have no setter here, so both stay false, unlike the host's, which
     * reads them from shared flags.
     */
    public boolean isInvisible() { return invisible; }

    public void igniteForSeconds(float seconds) { remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20)); }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }
    public int getTicksRequiredToFreeze() { return 140; }

    public void setCustomName(Component name) { customName = name; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public CompoundTag getPersistentData() { return persistentData == null ? persistentData = new CompoundTag() : persistentData; }

    /**
     * Adds the item even on the client side, where the host's version returns null, and sets no
     * pickup delay, which the host's version does.
     */
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    public boolean isAlive() { return removalReason == null; }
    public boolean isRemoved() { return removalReason != null; }
    public void remove(RemovalReason reason) { removalReason = reason; }
    public void discard() { remove(RemovalReason.DISCARDED); }
}
