// Plain stand-in for the host's LivingEntity, not the host.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    /**
     * Effects never count down or expire here, unlike the host's, which tick them each turn.
     */
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    private InteractionHand usedHand;
    private ItemStack useItem = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        attributes = new AttributeMap(supplier != null ? supplier : AttributeSupplier.builder().build());
        health = getMaxHealth();
    }

    @Override
    public void tick() {
        super.tick();
        aiStep();
    }

    // Plain movement: the position follows the motion, which then halves; no gravity or collision.
    public void aiStep() {
        if (!level().isClientSide) serverAiStep();
        setPos(getX() + getDeltaMovement().x, getY() + getDeltaMovement().y, getZ() + getDeltaMovement().z);
        setDeltaMovement(getDeltaMovement().scale(0.5D));
    }

    protected void serverAiStep() {}

    public AttributeInstance getAttribute(Attribute attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = getAttribute(attribute);
        return instance != null ? instance.getValue() : attribute.getDefaultValue();
    }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(getMaxHealth(), health)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }
    public void heal(float amount) { if (health > 0.0F) setHealth(health + amount); }

    /**
     * Takes the full amount with no armor or invulnerability frames, while the host's version
     * applies both.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || !isAlive()) return false;
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
            attacker.setLastHurtMob(this);
        }
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /**
     * Removes the entity at once as killed, while the host's version runs a death sequence and
     * removes it later.
     */
    public void die(DamageSource source) { remove(RemovalReason.KILLED); }
    /**
     * Never deals damage here, unlike the host's version.
     */
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }
    public void setLastHurtMob(Entity target) {
        if (target instanceof LivingEntity living) lastHurtMob = living;
        lastHurtMobTimestamp = tickCount;
    }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }
    /**
     * Replaces any instance of the same effect outright and always returns true, while the host's
     * version merges it with the one held and can refuse it.
     */
    public boolean addEffect(MobEffectInstance effect, Entity source) { effects.put(effect.getEffect(), effect); return true; }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(getSlotForHand(hand)); }
    public static EquipmentSlot getSlotForHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }

    public void startUsingItem(InteractionHand hand) { usedHand = hand; useItem = getItemInHand(hand); }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usedHand == null ? InteractionHand.MAIN_HAND : usedHand; }

    public boolean isFallFlying() { return false; }
    /**
     * Always lands exactly on the target and returns true, while the host's version looks for safe
     * ground and can fail.
     */
    public boolean randomTeleport(double x, double y, double z, boolean particles) { teleportTo(x, y, z); return true; }
}
