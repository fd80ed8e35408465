// Plain stand-in for the host's Level, not the host.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/** Blocks, block entities and entities kept in plain collections; sounds and events are recorded. */
public abstract class Level implements BlockGetter {
    public record Sound(SoundEvent sound, double x, double y, double z, float volume, float pitch) {}
    public record EntityEvent(Entity entity, byte id) {}

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<EntityEvent> entityEvents = new ArrayList<>();
    public final List<BlockPos> blockUpdates = new ArrayList<>();
    public final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    public boolean raining;
    public long gameTime;

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public boolean isClientSide() { return isClientSide; }
    public long getGameTime() { return gameTime; }
    public boolean isRaining() { return raining; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public DamageSources damageSources() { return damageSources; }
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    @Override public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    public FluidState getFluidState(BlockPos pos) {
        BlockState s = getBlockState(pos);
        return new FluidState(!s.is(Blocks.WATER) && !s.is(Blocks.LAVA));
    }

    /** Stores the state; a new block drops the old block entity and makes its own if it is an EntityBlock. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        // Flags are ignored and the result is always true; the game returns false for an unchanged
        // state and sends updates according to the flags, whereas blockUpdates fills only through
        // sendBlockUpdated.
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && old.getBlock() == state.getBlock()) {
            be.setBlockState(state);
            return true;
        }
        blockEntities.remove(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock && (be = entityBlock.newBlockEntity(pos, state)) != null) {
            be.setLevel(this);
            blockEntities.put(pos, be);
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    /**
     * Always leaves air; the game puts back the block of the position's fluid, so a water block
     * stays water.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    /** No drops: there are no loot tables in the stand-in. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return !isEmptyBlock(pos) && removeBlock(pos, false);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { blockUpdates.add(pos); }

    /** One above the highest solid block of the column that is not leaves, 0 for an empty column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored; in the game the type decides which blocks count, and an
        // empty column gives the world's minimum height, not 0.
        int top = 0;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == x && p.getZ() == z && e.getValue().isSolid() && !e.getValue().is(Blocks.OAK_LEAVES)) top = Math.max(top, p.getY() + 1);
        }
        return top;
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /** True when no solid block stands above the position. */
    public boolean canSeeSky(BlockPos pos) {
        // Only solid blocks above count; the game instead checks for full sky light at the
        // position.
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY() && e.getValue().isSolid()) return false;
        }
        return true;
    }

    /** True when no block's shape overlaps the box; entities are not checked. */
    public boolean noCollision(Entity entity, AABB box) {
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ)))
            for (AABB b : getBlockState(p).getCollisionShape(this, p).boxes())
                if (b.move(p.getX(), p.getY(), p.getZ()).intersects(box)) return false;
        return true;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id && !e.isRemoved()) return e;
        return null;
    }

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public void broadcastEntityEvent(Entity entity, byte id) { entityEvents.add(new EntityEvent(entity, id)); }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The player argument is ignored; the game leaves that player out of the broadcast, but
        // here the sound is recorded whoever is passed.
        sounds.add(new Sound(sound, x, y, z, volume, pitch));
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(player, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
}
