// Plain stand-in for the host's Mob, not the host.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    // Public (protected in the host) so tests can read the goals.
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl();
    private final MoveControl moveControl = new MoveControl();
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    protected void registerGoals() {}

    public static AttributeSupplier.Builder createMobAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.FOLLOW_RANGE, 16.0D).add(Attributes.ATTACK_DAMAGE).add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR);
    }

    @Override
    protected void serverAiStep() {
        // Move and look controls are never ticked here, unlike in the host.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
    }

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public MoveControl getMoveControl() { return moveControl; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }

    public boolean doHurtTarget(Entity target) {
        // Deals only the attack damage attribute, without the knockback or enchantment bonus that
        // the host's version adds.
        boolean hurt = target instanceof LivingEntity living
                && living.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        if (hurt) setLastHurtMob(target);
        return hurt;
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // Equipment is saved with the mob, one key a slot.
    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // These keys differ from the host's, which stores hand and armor lists, so a tag written
        // by one does not load in the other.
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (!getItemBySlot(slot).isEmpty()) tag.put("Equipment" + slot, getItemBySlot(slot).save(registryAccess()));
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        for (EquipmentSlot slot : EquipmentSlot.values())
            if (tag.contains("Equipment" + slot)) setItemSlot(slot, ItemStack.parseOptional(registryAccess(), tag.getCompound("Equipment" + slot)));
    }

    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean requiresCustomPersistence() { return false; }
    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }
}
