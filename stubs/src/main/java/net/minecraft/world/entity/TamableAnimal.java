// Plain stand-in for the host's TamableAnimal, not the host.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private UUID ownerUUID;
    private boolean tame, orderedToSit, inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean isTame() { return tame; }
    /**
     * Ignores the flag, while in the host it applies the taming side effects.
     */
    public void setTame(boolean tame, boolean applyTamingSideEffects) { this.tame = tame; }
    public void tame(Player player) {
        setTame(true, true);
        setOwnerUUID(player.getUUID());
    }
    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(UUID uuid) { ownerUUID = uuid; }
    public LivingEntity getOwner() {
        return ownerUUID != null && level() instanceof ServerLevel server && server.getEntity(ownerUUID) instanceof LivingEntity owner ? owner : null;
    }
    public boolean isOwnedBy(LivingEntity entity) { return entity.getUUID().equals(ownerUUID); }

    public boolean isOrderedToSit() { return orderedToSit; }
    public void setOrderedToSit(boolean sit) { orderedToSit = sit; }
    public void setInSittingPose(boolean sitting) { inSittingPose = sitting; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saves the owner as a string, while the host writes it as a UUID.
        if (ownerUUID != null) tag.putString("Owner", ownerUUID.toString());
        tag.putBoolean("Sitting", orderedToSit);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        ownerUUID = tag.contains("Owner") ? UUID.fromString(tag.getString("Owner")) : null;
        tame = ownerUUID != null;
        // Leaves the sitting pose alone, while the host's version sets it to match.
        orderedToSit = tag.getBoolean("Sitting");
    }
}
