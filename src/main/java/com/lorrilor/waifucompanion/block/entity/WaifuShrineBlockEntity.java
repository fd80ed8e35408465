/*
 * Runs a one-time summoning ritual on a shrine or altar block and spawns a companion entity when
 * it ends. A ritual starts in one of three ways: insertCrystal stores a crystal,
 * startCorruptedRitual records a paper id, or an altar block starts itself on its first server
 * tick. tick then counts ritualTicks up to RITUAL_TOTAL_TICKS, calling spawnRitualParticles and
 * playRitualSounds on each step, and finishRitual spawns the entity and sets summonComplete. The
 * state fields are saved and loaded through the tag methods, and the same tag is sent to clients
 * so renderers can read the progress and the kind. GeckoLib plays the looping circle animation
 * only on altar blocks.
 */
package com.lorrilor.waifucompanion.block.entity;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.entity.WaifuCompanionEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;
import software.bernie.geckolib.util.RenderUtil;

public class WaifuShrineBlockEntity extends BlockEntity implements GeoBlockEntity {
    /**
     * The pivot is the block's horizontal centre, just above its floor, and CIRCLE_RADIUS is the
     * outer radius of the particle ring.
     */
    private static final double CIRCLE_PIVOT_XZ_OFFSET = 0.500;
    private static final double CIRCLE_PIVOT_Y_OFFSET = 0.015;
    private static final double CIRCLE_RADIUS = 1.500;

    /**
     * At 20 ticks per second this is a 60-second ritual.
     */
    public static final int RITUAL_TOTAL_TICKS = 1200;

    /**
     * Loops the animation named "rota" for as long as the controller keeps returning it.
     */
    private static final RawAnimation CIRCLE_ROTATION = RawAnimation.begin().thenLoop("rota");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Holds a one-item copy of the crystal. EMPTY means no crystal, which tick and isRitualActive
     * read as "no crystal ritual".
     */
    private ItemStack insertedCrystal = ItemStack.EMPTY;
    /**
     * Set when any ritual starts and reset here only by loading a tag, so each shrine hosts at
     * most one ritual.
     */
    private boolean used = false;
    private int ritualTicks = 0;
    /**
     * Once true, tick returns at once, so a finished shrine stays finished.
     */
    private boolean summonComplete = false;
    /**
     * True for altar and paper rituals. It makes the kind come from getAltarWaifuId instead of the
     * crystal, and it marks the summoned entity as corrupted.
     */
    private boolean altarRitual = false;
    /**
     * Empty means no paper ritual. When set, it takes priority over the block's own altar kind.
     */
    private String paperWaifuId = "";

    public WaifuShrineBlockEntity(BlockPos pos, BlockState blockState) {
        super(EvoWaifuCompanions.WAIFU_SHRINE_BLOCK_ENTITY.get(), pos, blockState);
    }

    /**
     * Server tick. In order it auto-starts an altar, stops idle shrines, advances the count, emits
     * effects, finishes at the total and then syncs.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, WaifuShrineBlockEntity shrine) {
        if (level.isClientSide || shrine.summonComplete) {
            return;
        }

        // Altars start their ritual on their own, unless a corrupted waifu of the same kind is still alive
        if (shrine.isAltarCircle() && !shrine.used) {
            // The cast holds because client levels have already returned.
            ServerLevel serverLevel = (ServerLevel) level;
            String type = shrine.getAltarWaifuId();
            if (shrine.hasActiveCorruptedWaifu(serverLevel, pos, type)) {
                // The block is destroyed with drops instead of starting, so a second corrupted
                // waifu of a kind that is still alive is never summoned.
                level.destroyBlock(pos, true);
                return;
            }
            shrine.altarRitual = true;
            shrine.used = true;
            shrine.ritualTicks = 0;
            shrine.setChangedAndSync();
        }

        // An idle shrine with neither an altar ritual nor a crystal does not advance, and it emits
        // no effects.
        if (!shrine.altarRitual && shrine.insertedCrystal.isEmpty()) {
            return;
        }

        // The first counted tick is 1, and both playRitualSounds and the sync check below rely on
        // that.
        shrine.ritualTicks++;
        ServerLevel serverLevel = (ServerLevel) level;
        shrine.spawnRitualParticles(serverLevel, pos);
        shrine.playRitualSounds(serverLevel, pos);

        // finishRitual sets summonComplete, so the early return stops every later tick.
        if (shrine.ritualTicks >= RITUAL_TOTAL_TICKS) {
            shrine.finishRitual(serverLevel, pos);
        }

        // A full client sync runs on tick 1 and every 20th tick, once a second. Other ticks only
        // mark the chunk dirty, so clients see the count change in one-second steps.
        if (shrine.ritualTicks % 20 == 0 || shrine.ritualTicks == 1) {
            shrine.setChangedAndSync();
        } else {
            shrine.setChanged();
        }
    }

    public ItemStack getInsertedCrystal() {
        return this.insertedCrystal;
    }

    public boolean hasInsertedCrystal() {
        return !this.insertedCrystal.isEmpty();
    }

    public boolean isUsed() {
        return this.used;
    }

    public int getRitualTicks() {
        return this.ritualTicks;
    }

    public boolean isSummonComplete() {
        return this.summonComplete;
    }

    /**
     * An altar returns false until its first server tick starts the ritual.
     */
    public boolean isRitualActive() {
        return (this.altarRitual || !this.insertedCrystal.isEmpty()) && !this.summonComplete;
    }

    public boolean isAltarRitual() {
        return this.altarRitual;
    }

    /**
     * Covers nine altar blocks. Any other shrine state returns false, so it needs a crystal or a
     * paper to run a ritual.
     */
    public boolean isAltarCircle() {
        BlockState state = this.getBlockState();
        return state.is(EvoWaifuCompanions.SAKURA_ALTAR.get())
                || state.is(EvoWaifuCompanions.KITSUNE_ALTAR.get())
                || state.is(EvoWaifuCompanions.FREYA_ALTAR.get())
                || state.is(EvoWaifuCompanions.LUNA_ALTAR.get())
                || state.is(EvoWaifuCompanions.LILITH_ALTAR.get())
                || state.is(EvoWaifuCompanions.MOLLY_ALTAR.get())
                || state.is(EvoWaifuCompanions.KOBENI_ALTAR.get())
                || state.is(EvoWaifuCompanions.DAMONA_ALTAR.get())
                || state.is(EvoWaifuCompanions.LAMIA_ALTAR.get());
    }

    /**
     * A paper ritual yields the paper's id. Otherwise any state matching no other altar,
     * SAKURA_ALTAR included, yields "sakura". The ids here must cover the same altars as
     * isAltarCircle.
     */
    private String getAltarWaifuId() {
        if (!this.paperWaifuId.isEmpty()) {
            return this.paperWaifuId;
        }
        BlockState state = this.getBlockState();
        if (state.is(EvoWaifuCompanions.KITSUNE_ALTAR.get())) {
            return "kitsune";
        }
        if (state.is(EvoWaifuCompanions.FREYA_ALTAR.get())) {
            return "freya";
        }
        if (state.is(EvoWaifuCompanions.LUNA_ALTAR.get())) {
            return "luna";
        }
        if (state.is(EvoWaifuCompanions.LILITH_ALTAR.get())) {
            return "lilith";
        }
        if (state.is(EvoWaifuCompanions.MOLLY_ALTAR.get())) {
            return "molly";
        }
        if (state.is(EvoWaifuCompanions.KOBENI_ALTAR.get())) {
            return "kobeni";
        }
        if (state.is(EvoWaifuCompanions.DAMONA_ALTAR.get())) {
            return "damona";
        }
        if (state.is(EvoWaifuCompanions.LAMIA_ALTAR.get())) {
            return "lamia";
        }
        return "sakura";
    }

    /**
     * Searches a box a million blocks out from pos on every side. Only entities the level returns
     * for that box count, and each must be corrupted, alive and of the given id.
     */
    private boolean hasActiveCorruptedWaifu(ServerLevel level, BlockPos pos, String type) {
        AABB searchArea = new AABB(pos).inflate(1000000.0);
        return !level.getEntitiesOfClass(WaifuCompanionEntity.class, searchArea,
                waifu -> waifu.isCorrupted() && waifu.getWaifuId().equals(type) && waifu.isAlive()).isEmpty();
    }

    /**
     * Adding partialTick smooths the value between ticks. For example, 600 ticks at partialTick
     * 0.5 gives 600.5 / 1200 ≈ 0.5004. The result is capped at 1, and it is exactly 1 once the
     * summon is complete.
     */
    public float getRitualProgress(float partialTick) {
        if (this.summonComplete) {
            return 1.0f;
        }
        return Math.min(1.0f, (this.ritualTicks + partialTick) / RITUAL_TOTAL_TICKS);
    }

    /**
     * Altar rituals take their kind from the block, crystal rituals from the inserted item. An
     * item that matches none of the crystals makes every check false, so the particles fall to the
     * Sakura branch.
     */
    public boolean isSakuraCrystal() {
        return this.altarRitual
                ? this.getAltarWaifuId().equals("sakura")
                : !this.insertedCrystal.isEmpty() && this.insertedCrystal.is(EvoWaifuCompanions.CRISTAL_SAKURA.get());
    }

    /**
     * Follows the same pattern as isSakuraCrystal. For crystal rituals, at most one of these item
     * checks can match a given item.
     */
    public boolean isKitsuneCrystal() {
        return this.altarRitual
                ? this.getAltarWaifuId().equals("kitsune")
                : !this.insertedCrystal.isEmpty() && this.insertedCrystal.is(EvoWaifuCompanions.CRISTAL_KITSUNE.get());
    }

    public boolean isFreyaCrystal() {
        return this.altarRitual
                ? this.getAltarWaifuId().equals("freya")
                : !this.insertedCrystal.isEmpty() && this.insertedCrystal.is(EvoWaifuCompanions.CRISTAL_FREYA.get());
    }

    public boolean isLunaCrystal() {
        return this.altarRitual
                ? this.getAltarWaifuId().equals("luna")
                : !this.insertedCrystal.isEmpty() && this.insertedCrystal.is(EvoWaifuCompanions.CRISTAL_LUNA.get());
    }

    public boolean isLilithCrystal() {
        return this.altarRitual
                ? this.getAltarWaifuId().equals("lilith")
                : !this.insertedCrystal.isEmpty() && this.insertedCrystal.is(EvoWaifuCompanions.CRISTAL_LILITH.get());
    }

    public boolean isKobeniCrystal() {
        return this.altarRitual
                ? this.getAltarWaifuId().equals("kobeni")
                : !this.insertedCrystal.isEmpty() && this.insertedCrystal.is(EvoWaifuCompanions.CRISTAL_KOBENI.get());
    }

    public boolean isDamonaCrystal() {
        return this.altarRitual
                ? this.getAltarWaifuId().equals("damona")
                : !this.insertedCrystal.isEmpty() && this.insertedCrystal.is(EvoWaifuCompanions.CRISTAL_DAMONA.get());
    }

    public boolean isLamiaCrystal() {
        return this.altarRitual
                ? this.getAltarWaifuId().equals("lamia")
                : !this.insertedCrystal.isEmpty() && this.insertedCrystal.is(EvoWaifuCompanions.CRISTAL_LAMIA.get());
    }

    /**
     * Molly is tested after Kobeni in spawnRitualParticles. Damona and Lamia have no branch there
     * and get the final Sakura-style effects.
     */
    public boolean isMollyCrystal() {
        return this.altarRitual
                ? this.getAltarWaifuId().equals("molly")
                : !this.insertedCrystal.isEmpty() && this.insertedCrystal.is(EvoWaifuCompanions.CRISTAL_MOLLY.get());
    }

    /**
     * Refuses an empty stack, a used shrine, or one that already holds a crystal. It stores a
     * one-item copy and does not shrink the stack passed in.
     */
    public boolean insertCrystal(ItemStack stack) {
        if (stack.isEmpty() || this.used) {
            return false;
        }

        if (!this.insertedCrystal.isEmpty()) {
            return false;
        }

        this.insertedCrystal = stack.copyWithCount(1);
        this.used = true;
        // Resets the progress fields so the ritual starts from zero and isRitualActive becomes
        // true.
        this.summonComplete = false;
        this.ritualTicks = 0;
        setChangedAndSync();
        return true;
    }

    /**
     * Starts an altar-style ritual of the paper's kind, which summons a corrupted waifu. Refused,
     * like insertCrystal, by a used shrine or one holding a crystal.
     */
    public boolean startCorruptedRitual(String waifuId) {
        if (this.used || !this.insertedCrystal.isEmpty()) {
            return false;
        }
        // Because getAltarWaifuId checks this id first, the paper decides the kind even when this
        // block is an altar.
        this.paperWaifuId = waifuId;
        this.altarRitual = true;
        this.used = true;
        this.ritualTicks = 0;
        setChangedAndSync();
        return true;
    }

    private void finishRitual(ServerLevel level, BlockPos pos) {
        // The spawn point is half a block in X, one block up and two blocks along +Z from the
        // block's corner. For example, pos (10, 64, -3) gives (10.5, 65.0, -1.0).
        double spawnX = pos.getX() + 0.5;
        double spawnY = pos.getY() + 1.0;
        double spawnZ = pos.getZ() + 2.0;
        // The kind comes from the altar or paper id, or from the crystal's name ("cristal_taiga"
        // gives "taiga"); the waifu type is registered as "<kind>_waifu".
        String kind = this.altarRitual ? this.getAltarWaifuId()
                : BuiltInRegistries.ITEM.getKey(this.insertedCrystal.getItem()).getPath().replace("cristal_", "");
        // Looks up the entity type by the mod id and "<kind>_waifu" and casts the created entity
        // to WaifuCompanionEntity.
        WaifuCompanionEntity summoned = (WaifuCompanionEntity) BuiltInRegistries.ENTITY_TYPE
                .get(ResourceLocation.fromNamespaceAndPath(EvoWaifuCompanions.MOD_ID, kind + "_waifu")).create(level);
        // create can return null. In that case nothing is spawned, but the burst and sounds still
        // play and the ritual is still marked complete.
        if (summoned != null) {
            summoned.moveTo(spawnX, spawnY, spawnZ, 0.0f, 0.0f);
            if (this.altarRitual) {
                // Altar and paper rituals pass the shrine position to makeCorrupted before the
                // entity is added to the level.
                summoned.makeCorrupted(pos);
            }
            level.addFreshEntity(summoned);
        }

        // The burst starts at the circle's pivot.
        double cx = pos.getX() + CIRCLE_PIVOT_XZ_OFFSET;
        double cy = pos.getY() + CIRCLE_PIVOT_Y_OFFSET;
        double cz = pos.getZ() + CIRCLE_PIVOT_XZ_OFFSET;
        // One flash, then 120 end-rod and 160 enchant particles spread around the pivot. The
        // enchant cloud is wider horizontally.
        level.sendParticles(ParticleTypes.FLASH, cx, cy, cz, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.END_ROD, cx, cy, cz, 120, 0.9, 0.55, 0.9, 0.08);
        level.sendParticles(ParticleTypes.ENCHANT, cx, cy, cz, 160, 1.1, 0.45, 1.1, 0.12);

        level.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.4f, 1.0f);
        level.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 1.0f, 1.2f);
        level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1.5f, 0.8f);

        // Clamping the count to the total makes clients read full progress, and summonComplete
        // stops further ticks.
        this.ritualTicks = RITUAL_TOTAL_TICKS;
        this.summonComplete = true;
        setChangedAndSync();
    }

    /**
     * Grows a ring of enchant particles with progress, adds an end-rod column later in the ritual,
     * then adds effects for the kind.
     */
    private void spawnRitualParticles(ServerLevel level, BlockPos pos) {
        double cx = pos.getX() + CIRCLE_PIVOT_XZ_OFFSET;
        double cy = pos.getY() + CIRCLE_PIVOT_Y_OFFSET;
        double cz = pos.getZ() + CIRCLE_PIVOT_XZ_OFFSET;
        float progress = this.ritualTicks / (float) RITUAL_TOTAL_TICKS;

        // Nothing is emitted for the first 79 ticks.
        if (this.ritualTicks < 80) return;

        // For example, at tick 600 progress is 0.5, which gives 2 + 5 = 7 particles on a radius of
        // 1.5 × 0.725 ≈ 1.09. At tick 1200 it gives 12 particles on the full 1.5 radius.
        int baseCount = 2 + (int) (progress * 10.0f);
        double radius = CIRCLE_RADIUS * (0.45 + progress * 0.55);
        double angle;
        double x;
        double z;
        double y;
        for (int i = 0; i < baseCount; i++) {
            // The random angle spreads particles around the whole ring, and the ritualTicks ×
            // 0.015 term adds a drift of 0.015 radians per tick.
            angle = level.random.nextDouble() * Math.PI * 2.0 + this.ritualTicks * 0.015;
            x = cx + Math.cos(angle) * radius;
            z = cz + Math.sin(angle) * radius;
            // Heights vary between the pivot and 0.45 above it.
            y = cy + level.random.nextDouble() * 0.45;
            level.sendParticles(ParticleTypes.ENCHANT, x, y, z, 1, 0.02, 0.02, 0.02, 0.02);
        }

        // After tick 400, every sixth tick emits a column of 3 to 11 end-rod particles; for
        // example, 3 + 4 = 7 at progress 0.5.
        if (this.ritualTicks > 400 && this.ritualTicks % 6 == 0) {
            level.sendParticles(ParticleTypes.END_ROD, cx, cy + 0.35, cz, 3 + (int) (progress * 8.0f), 0.4, 0.35, 0.4, 0.025);
        }

        // The first matching kind wins the chain. Altar rituals resolve to a single id, and
        // crystal rituals to a single item, so only one branch runs.
        if (isKitsuneCrystal()) {
            if (this.ritualTicks > 350 && this.ritualTicks % 5 == 0) {
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, cx, cy + 0.15, cz, 3 + (int) (progress * 7.0f), 0.7, 0.25, 0.7, 0.02);
            }
            if (this.ritualTicks > 650 && this.ritualTicks % 7 == 0) {
                level.sendParticles(ParticleTypes.WITCH, cx, cy + 0.25, cz, 4, 0.6, 0.2, 0.6, 0.03);
                level.sendParticles(ParticleTypes.PORTAL, cx, cy + 0.25, cz, 6, 0.8, 0.3, 0.8, 0.05);
            }
        } else if (isFreyaCrystal()) {
            if (this.ritualTicks > 350 && this.ritualTicks % 5 == 0) {
                level.sendParticles(ParticleTypes.ENCHANT, cx, cy + 0.25, cz, 5 + (int) (progress * 8.0f), 0.8, 0.35, 0.8, 0.05);
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, cx, cy + 0.25, cz, 2 + (int) (progress * 5.0f), 0.7, 0.25, 0.7, 0.03);
            }
            if (this.ritualTicks > 650 && this.ritualTicks % 7 == 0) {
                level.sendParticles(ParticleTypes.PORTAL, cx, cy + 0.25, cz, 8, 0.85, 0.35, 0.85, 0.06);
            }
        } else if (isLunaCrystal()) {
            if (this.ritualTicks > 350 && this.ritualTicks % 5 == 0) {
                level.sendParticles(ParticleTypes.SOUL, cx, cy + 0.25, cz, 3 + (int) (progress * 7.0f), 0.7, 0.35, 0.7, 0.02);
                level.sendParticles(ParticleTypes.END_ROD, cx, cy + 0.30, cz, 2 + (int) (progress * 6.0f), 0.65, 0.30, 0.65, 0.02);
            }
            if (this.ritualTicks > 650 && this.ritualTicks % 8 == 0) {
                level.sendParticles(ParticleTypes.ASH, cx, cy + 0.25, cz, 5, 0.7, 0.25, 0.7, 0.01);
            }
        } else if (isLilithCrystal()) {
            // Lilith, Kobeni and Molly start earlier and pulse more often than the others, from
            // tick 300 every 4 ticks instead of from 350 every 5.
            if (this.ritualTicks > 300 && this.ritualTicks % 4 == 0) {
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, cx, cy + 0.25, cz, 4 + (int) (progress * 8.0f), 0.8, 0.35, 0.8, 0.03);
                level.sendParticles(ParticleTypes.WITCH, cx, cy + 0.25, cz, 3 + (int) (progress * 7.0f), 0.7, 0.35, 0.7, 0.04);
            }
            if (this.ritualTicks > 650 && this.ritualTicks % 7 == 0) {
                level.sendParticles(ParticleTypes.PORTAL, cx, cy + 0.25, cz, 10, 0.9, 0.35, 0.9, 0.08);
            }
        } else if (isKobeniCrystal()) {
            if (this.ritualTicks > 300 && this.ritualTicks % 4 == 0) {
                level.sendParticles(ParticleTypes.SMOKE, cx, cy + 0.25, cz, 5 + (int) (progress * 8.0f), 0.8, 0.35, 0.8, 0.03);
                level.sendParticles(ParticleTypes.PORTAL, cx, cy + 0.25, cz, 4 + (int) (progress * 7.0f), 0.7, 0.35, 0.7, 0.04);
            }
            if (this.ritualTicks > 650 && this.ritualTicks % 7 == 0) {
                level.sendParticles(ParticleTypes.CRIT, cx, cy + 0.25, cz, 10, 0.9, 0.35, 0.9, 0.08);
            }
        } else if (isMollyCrystal()) {
            if (this.ritualTicks > 300 && this.ritualTicks % 4 == 0) {
                level.sendParticles(ParticleTypes.SOUL, cx, cy + 0.25, cz, 5 + (int) (progress * 8.0f), 0.8, 0.35, 0.8, 0.03);
                level.sendParticles(ParticleTypes.WITCH, cx, cy + 0.25, cz, 4 + (int) (progress * 7.0f), 0.7, 0.35, 0.7, 0.04);
            }
            if (this.ritualTicks > 650 && this.ritualTicks % 7 == 0) {
                level.sendParticles(ParticleTypes.PORTAL, cx, cy + 0.25, cz, 10, 0.9, 0.35, 0.9, 0.08);
            }
        } else {
            // Reached by Sakura, and also by Damona, Lamia and any item or id that none of the
            // tests above match.
            if (this.ritualTicks > 350 && this.ritualTicks % 5 == 0) {
                level.sendParticles(ParticleTypes.CHERRY_LEAVES, cx, cy + 0.25, cz, 3 + (int) (progress * 6.0f), 0.85, 0.35, 0.85, 0.01);
            }
            if (this.ritualTicks > 650 && this.ritualTicks % 8 == 0) {
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, cx, cy + 0.2, cz, 3, 0.5, 0.2, 0.5, 0.02);
            }
        }
    }

    /**
     * Plays an opening pair of sounds on tick 1, chimes every 200 ticks, and two warning tones
     * near the end.
     */
    private void playRitualSounds(ServerLevel level, BlockPos pos) {
        if (this.ritualTicks == 1) {
            level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.9f, 0.7f);
            level.playSound(null, pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 0.7f, 0.8f);
        }
        // With a 1200-tick total, the limit is 1140, so chimes play at 200, 400, 600, 800 and
        // 1000. Pitch rises with progress; for example, at tick 600 it is 0.75 + 0.5 × 0.8 = 1.15.
        if (this.ritualTicks % 200 == 0 && this.ritualTicks < RITUAL_TOTAL_TICKS - 60) {
            float pitch = 0.75f + (this.ritualTicks / (float) RITUAL_TOTAL_TICKS) * 0.8f;
            level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8f, pitch);
            level.playSound(null, pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 0.55f, pitch);
        }
        // These tones play at ticks 1100 and 1160.
        if (this.ritualTicks == RITUAL_TOTAL_TICKS - 100 || this.ritualTicks == RITUAL_TOTAL_TICKS - 40) {
            level.playSound(null, pos, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 1.1f, 1.0f);
        }
    }

    /**
     * Marks the data for saving and pushes the state to clients. tick uses it only once a second
     * to limit traffic.
     */
    private void setChangedAndSync() {
        this.setChanged();
        if (this.level != null) {
            // UPDATE_ALL notifies neighbours and sends the change to clients. level is null before
            // the block entity is placed.
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * The crystal is written only when present, so loadAdditional treats a missing key as "no
     * crystal".
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putBoolean("Used", this.used);
        tag.putInt("RitualTicks", this.ritualTicks);
        tag.putBoolean("SummonComplete", this.summonComplete);
        tag.putBoolean("AltarRitual", this.altarRitual);
        tag.putString("PaperWaifuId", this.paperWaifuId);
        if (!this.insertedCrystal.isEmpty()) {
            tag.put("InsertedCrystal", this.insertedCrystal.save(registries));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.used = tag.getBoolean("Used");
        // Missing keys read back as false, 0 or an empty string, which restores a fresh shrine's
        // state.
        this.ritualTicks = tag.getInt("RitualTicks");
        this.summonComplete = tag.getBoolean("SummonComplete");
        this.altarRitual = tag.getBoolean("AltarRitual");
        this.paperWaifuId = tag.getString("PaperWaifuId");
        // Clearing the crystal first means a tag without InsertedCrystal removes any crystal
        // already on this instance instead of leaving it in place.
        this.insertedCrystal = ItemStack.EMPTY;
        if (tag.contains("InsertedCrystal")) {
            // parse returns an Optional, so an entry that fails to parse leaves the shrine without
            // a crystal.
            ItemStack.parse(registries, tag.getCompound("InsertedCrystal"))
                    .ifPresent(stack -> this.insertedCrystal = stack);
        }
    }

    /**
     * Sends the same fields that are saved to disk, so clients get the full ritual state when the
     * chunk loads.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        this.saveAdditional(tag, registries);
        return tag;
    }

    /**
     * The packet built here carries getUpdateTag's data whenever sendBlockUpdated runs in
     * setChangedAndSync.
     */
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The controller has no transition time. It keeps looping the rotation on altar circles
        // and stops it on any other shrine.
        controllers.add(new AnimationController<>(this, "invocation_circle", 0, state -> {
            if (this.isAltarCircle()) {
                return state.setAndContinue(CIRCLE_ROTATION);
            }
            return PlayState.STOP;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /**
     * Animation time follows the client render tick, not the ritual count.
     */
    @Override
    public double getTick(Object object) {
        return RenderUtil.getCurrentTick();
    }
}
