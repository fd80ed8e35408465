/*
 * Checks how weapons behave while in use rather than on hit. The bow test is fed by bows(): it
 * draws each bow with use, then releases it with releaseUsing at a chosen time left. It checks the
 * shot, its owner and speed, the durability cost and, where a controller is named, the release
 * animation. The lantern test ticks the level with the lantern in and out of the main hand and
 * reads the light block and the effects around the holder; Foe supplies a mob marked Enemy. The
 * tooltip test builds every weapon's tooltip and compares its lines with expected keys and with
 * the English language file.
 */
package com.lorrilor.waifucompanion.item;

import static com.lorrilor.waifucompanion.EvoWaifuCompanions.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorrilor.waifucompanion.ModTestBase;
import com.lorrilor.waifucompanion.entity.FenrirWaifuEntity;
import com.lorrilor.waifucompanion.entity.projectile.ChironArrowEntity;
import com.lorrilor.waifucompanion.entity.projectile.GandivaArrowEntity;
import com.lorrilor.waifucompanion.entity.projectile.LunaAtomizerBallEntity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;

/** The bows held and released, the held lantern, every weapon's tooltip. */
class WeaponUseTest extends ModTestBase {

    /**
     * Each row gives the bow, the projectile class, the least draw in ticks that fires, the
     * animation controller prefix and the clip expected on release. Gandiva has no controller, so
     * its animation check is skipped.
     */
    static Stream<Arguments> bows() {
        return Stream.of(Arguments.of(CHIRON_BOW, ChironArrowEntity.class, 10, "chiron", "bowshoot"),
                Arguments.of(LUNA_ATOMIZER, LunaAtomizerBallEntity.class, 12, "atomizer", "reset"),
                Arguments.of(GANDIVA, GandivaArrowEntity.class, 10, null, null));
    }

    /**
     * A release one tick short fires nothing; a charged one fires one shot for one
     * durability, and the release clip plays through the bow's controller.
     */
    @ParameterizedTest
    @MethodSource("bows")
    void bowFiresOnceChargedAndCostsDurability(DeferredHolder<Item, Item> bow, Class<? extends Entity> shot, int minCharge,
                                               String controller, String releaseClip) {
        Item item = bow.get();
        ItemStack stack = new ItemStack(item);
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        // The draw length is duration minus time left. For Chiron, duration - 9 is a 9-tick draw,
        // one short of 10, and duration - 10 fires.
        int duration = item.getUseDuration(stack, player);
        item.use(level, player, InteractionHand.MAIN_HAND);
        // use has started the player using this exact stack.
        assertSame(stack, player.getUseItem());
        item.releaseUsing(stack, level, player, duration - (minCharge - 1));
        assertTrue(level.entities.stream().noneMatch(shot::isInstance));
        // The short release spends no durability.
        assertEquals(0, stack.getDamageValue());

        // The release ended the use, so the bow is drawn again.
        item.use(level, player, InteractionHand.MAIN_HAND);
        item.releaseUsing(stack, level, player, duration - minCharge);
        List<Entity> fired = level.entities.stream().filter(shot::isInstance).toList();
        assertEquals(1, fired.size());
        assertSame(player, ((Projectile) fired.get(0)).getOwner());
        // The shot leaves along +z at more than 2 blocks per tick.
        assertTrue(fired.get(0).getDeltaMovement().z > 2);
        assertEquals(1, stack.getDamageValue());
        if (controller == null) return;
        // The animation manager is found by the id assigned to this stack in this level, and the
        // controller by the prefix plus "_controller".
        AnimationController<GeoItem> c = ((GeoItem) item).getAnimatableInstanceCache().<GeoItem>getManagerForId(
                GeoItem.getOrAssignId(stack, level)).getAnimationControllers().get(controller + "_controller");
        // One process step makes the release clip current, and its first stage must carry the
        // clip's name.
        c.process(new AnimationState<>((GeoItem) item, false));
        assertEquals(releaseClip, c.getCurrentRawAnimation().getAnimationStages().get(0).animationName());
    }

    /** A hostile companion, to stand for a mob that is an Enemy. */
    static class Foe extends FenrirWaifuEntity implements Enemy {
        Foe(Level level) {
            super(FENRIR_WAIFU.get(), level);
        }
    }

    /** The held lantern keeps a level-15 light at the holder and buffs near non-enemies; put away or dropped, the light goes. */
    @Test
    void heldLanternLightsAndBuffsNearbyNonEnemies() {
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(DAMONA_LANTERN.get()));
        // Near stands 4 blocks from the player, far stands 30, and the foe stands 5 the other way,
        // so only distance and Enemy set them apart.
        LivingEntity near = spawn(FENRIR_WAIFU.get(), 4.5, 64, 0.5);
        LivingEntity far = spawn(FENRIR_WAIFU.get(), 30.5, 64, 0.5);
        Foe foe = new Foe(level);
        foe.setPos(-4.5, 64, 0.5);
        level.addFreshEntity(foe);
        // Ten ticks let the held lantern's per-tick work run.
        tick(10);

        // The light sits in the block above the player's feet, at (0, 65, 0).
        BlockPos lightPos = new BlockPos(0, 65, 0);
        BlockState light = level.getBlockState(lightPos);
        assertTrue(light.is(Blocks.LIGHT));
        assertEquals(15, (int) light.getValue(LightBlock.LEVEL));
        for (LivingEntity e : List.of(player, near)) {
            // Speed I (amplifier 0) and Regeneration reach both the holder and the near companion.
            assertEquals(0, e.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
            assertTrue(e.hasEffect(MobEffects.REGENERATION));
        }
        assertFalse(far.hasEffect(MobEffects.MOVEMENT_SPEED));
        assertFalse(foe.hasEffect(MobEffects.MOVEMENT_SPEED) || foe.hasEffect(MobEffects.REGENERATION));

        // Selecting slot 1 takes the lantern out of the main hand. One tick clears the light, and
        // reselecting slot 0 brings it back after another tick.
        player.getInventory().selected = 1;
        tick(1);
        assertTrue(level.getBlockState(lightPos).isAir());
        player.getInventory().selected = 0;
        tick(1);
        assertTrue(level.getBlockState(lightPos).is(Blocks.LIGHT));
        // removeItem takes the lantern out of slot 0 and drop puts it into the world, so the
        // holder no longer has it.
        player.drop(player.getInventory().removeItem(0, 1), false);
        tick(1);
        assertTrue(level.getBlockState(lightPos).isAir());
    }

    /** Each weapon's tooltip lines, every key with an English text. */
    @Test
    void weaponTooltipsShowTheirTranslatedLines() throws IOException {
        // The language file is read as plain text. Keys are checked by substring, as "key": with
        // quotes and colon, without parsing the JSON.
        String lang = new String(getClass().getResourceAsStream("/assets/evowaifucompanion/lang/en_us.json").readAllBytes(),
                StandardCharsets.UTF_8);
        String t = "evowaifucompanion.tooltip.", d = "item.evowaifucompanion.", l = "tooltip.evowaifucompanion.";
        // Keys are listed in display order. The empty string is the atomizer's blank line, and an
        // empty list means the item adds no lines.
        Map<DeferredHolder<Item, Item>, List<String>> expected = Map.ofEntries(
                Map.entry(CHIRON_BOW, List.of(t + "chiron.1", t + "chiron.2", t + "chiron.3")),
                Map.entry(LUNA_ATOMIZER, List.of(t + "atomizer.1", t + "atomizer.2", t + "atomizer.3", t + "atomizer.4", "",
                        t + "atomizer.5", t + "atomizer.6")),
                Map.entry(GANDIVA, List.of()),
                Map.entry(DEMON_TRIDENT, List.of(d + "demon_trident.desc1", d + "demon_trident.desc2", d + "demon_trident.desc3")),
                Map.entry(LANCE_DE_NEPTUNE, List.of(d + "lance_de_neptune.desc1", d + "lance_de_neptune.desc2",
                        d + "lance_de_neptune.desc3")),
                Map.entry(MOLLY_SYRINGE, List.of(d + "molly_syringe.desc1", d + "molly_syringe.desc2")),
                Map.entry(POCHITA_CHAINSAW, List.of(d + "pochita_chainsaw.desc1", d + "pochita_chainsaw.desc2",
                        d + "pochita_chainsaw.desc3")),
                Map.entry(DAMONA_LANTERN, List.of(l + "damona_lantern")),
                Map.entry(LAMIA_HAMMER, List.of(l + "lamia_hammer")),
                Map.entry(GAIAKIBA, List.of()),
                Map.entry(GRIFFES_LUNAIRES, List.of(l + "griffes_lunaires")),
                Map.entry(MIZUKIBA, List.of(l + "mizukiba")),
                Map.entry(SCEPTRE_OUBLIE, List.of(d + "sceptre_oublie.desc")),
                Map.entry(TRIDENT_DES_BAS_FONDS, List.of(d + "trident_des_bas_fonds.desc")),
                Map.entry(BRISE_RUINES, List.of(d + "brise_ruines.desc")));
        expected.forEach((holder, keys) -> {
            List<Component> tooltip = new ArrayList<>();
            // Each item gets a fresh stack, an empty context and the normal flag, and its lines
            // are compared by their strings.
            holder.get().appendHoverText(new ItemStack(holder.get()), Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
            assertEquals(keys, tooltip.stream().map(Component::getString).toList(), holder.getId().toString());
            // Blank lines are skipped because they have no key to look up.
            keys.stream().filter(k -> !k.isEmpty()).forEach(k -> assertTrue(lang.contains("\"" + k + "\":"), k));
        });
    }
}
