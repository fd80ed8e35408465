package com.lorrilor.waifucompanion;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the mod once through the stand-in launcher, as the loader does, and gives each test a
 * fresh server level with one player standing at the origin.
 */
public abstract class ModTestBase {
    protected static StandInLauncher launcher;
    protected ServerLevel level;
    protected ServerPlayer player;

    @BeforeAll
    static void startMod() {
        launcher = StandInLauncher.start();
    }

    @BeforeEach
    void newLevel() {
        level = new ServerLevel();
        player = new ServerPlayer(level);
        player.setPos(0.5, 64, 0.5);
        level.addFreshEntity(player);
    }

    /** Creates an entity through its registered type and adds it to the level. */
    protected <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    /** The key of the last message shown to the player. */
    protected String lastMessage() {
        return player.messages.isEmpty() ? null : player.messages.get(player.messages.size() - 1).getString();
    }

    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            level.tick();
        }
    }
}
