/*
 * Renders the mod's entities, block entities and a GeckoLib item through their registered
 * renderers into a test buffer source, then checks what reached the frame. buffers ends up holding
 * one VertexConsumer for each texture a render type was requested for, while drawn lists every
 * stack the shared item renderer drew, with its pose and display context. renderer and draw build
 * a fresh renderer from the launcher's provider maps for each call, and model exposes the GeckoLib
 * model behind an entity renderer so bones can be fetched by name and their rotations or rendered
 * list read. The tests cover items held at pivot bones, bones shown only with a weapon, hair and
 * tail swing, projectiles, shrine and altar drawing, rotation speed late in a world, display
 * blocks and the trident item.
 */
package com.lorrilor.waifucompanion.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lorrilor.waifucompanion.EvoWaifuCompanions;
import com.lorrilor.waifucompanion.ModTestBase;
import com.lorrilor.waifucompanion.entity.KitsuneWaifuEntity;
import com.lorrilor.waifucompanion.entity.LunaWaifuEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;

/** The mod's renderers and models as the renderer calls them each frame. */
class RendererTest extends ModTestBase {
    private final PoseStack poseStack = new PoseStack();
    private final Map<ResourceLocation, VertexConsumer> buffers = new HashMap<>();
    /**
     * The first request for a texture creates its consumer and later requests reuse it, so
     * buffers' key set is exactly the set of textures drawn.
     */
    private final MultiBufferSource bufferSource = t -> buffers.computeIfAbsent(t.texture, k -> new VertexConsumer());
    /**
     * This list belongs to the game's single item renderer and would carry entries across tests,
     * which is why clearDrawn empties it before each one.
     */
    private final List<ItemRenderer.Drawn> drawn = Minecraft.getInstance().getItemRenderer().drawn;

    @BeforeEach
    void clearDrawn() {
        drawn.clear();
    }

    @Test
    void sittingOffsetAndHeldItemsAtThePivots() {
        KitsuneWaifuEntity kitsune = spawn(EvoWaifuCompanions.KITSUNE_WAIFU.get(), 0, 64, 0);
        EntityRenderer<KitsuneWaifuEntity> renderer = renderer(EvoWaifuCompanions.KITSUNE_WAIFU.get());
        model(renderer).getBone("RightItemPivot");
        model(renderer).getBone("LeftItemPivot");
        kitsune.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BLAZE_ROD));
        kitsune.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TORCH));
        // The first render, standing, adds the blaze rod and the torch as entries 0 and 1, and the
        // sitting render after it adds them again as entries 2 and 3.
        renderer.render(kitsune, 0, 0, poseStack, bufferSource, 0);
        kitsune.setOrderedToSit(true);
        renderer.render(kitsune, 0, 0, poseStack, bufferSource, 0);

        // Four entries mean two items in each of the two renders.
        assertEquals(4, drawn.size());
        assertTrue(drawn.get(0).stack().is(Items.BLAZE_ROD));
        assertEquals(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, drawn.get(0).displayContext());
        assertTrue(drawn.get(1).stack().is(Items.TORCH));
        assertEquals(ItemDisplayContext.THIRD_PERSON_LEFT_HAND, drawn.get(1).displayContext());
        // m31 is the pose matrix's Y translation, so the main-hand item's rise or drop between
        // standing and sitting must equal the entity's visual Y offset.
        assertEquals(kitsune.getVisualYOffset(), drawn.get(2).pose().m31() - drawn.get(0).pose().m31(), 1e-5);
        assertTrue(poseStack.clear());
    }

    @Test
    void weaponBoneShowsOnlyWhileHerWeaponIsEquipped() {
        LunaWaifuEntity luna = spawn(EvoWaifuCompanions.LUNA_WAIFU.get(), 0, 64, 0);
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.AMETHYST_SHARD));
        // The player's held shard is passed to her through mobInteract, and the next render still
        // shows only RightItemPivot.
        luna.mobInteract(player, InteractionHand.MAIN_HAND);
        EntityRenderer<LunaWaifuEntity> renderer = renderer(EvoWaifuCompanions.LUNA_WAIFU.get());
        GeoModel<LunaWaifuEntity> model = model(renderer);
        // A CrossbowString bone is registered with ItemCrossbow as its parent, so the check below
        // sees whether the string shows together with the crossbow.
        model.getAnimationProcessor().registerBone(new GeoBone(model.getBone("ItemCrossbow").get(), "CrossbowString"));
        model.getBone("walkguide");
        model.getBone("RightItemPivot");
        renderer.render(luna, 0, 0, poseStack, bufferSource, 0);
        // While the shard is what she has, walkguide and the crossbow bones stay hidden.
        assertEquals(List.of("RightItemPivot"), model.getRenderedBones());

        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(EvoWaifuCompanions.LUNA_ATOMIZER.get()));
        luna.mobInteract(player, InteractionHand.MAIN_HAND);
        renderer.render(luna, 0, 0, poseStack, bufferSource, 0);
        // With the atomizer, the crossbow and its string show, and walkguide stays hidden.
        assertEquals(List.of("ItemCrossbow", "CrossbowString", "RightItemPivot"), model.getRenderedBones());
        // Neither render sent an item through the item renderer, so the weapon appears only as
        // model bones.
        assertEquals(List.of(), drawn);
    }

    /** Standing, then walking after her owner by her follow goal: walk clip, tail and hair swing back. */
    @Test
    void hairAndTailFollowHerWalk() {
        KitsuneWaifuEntity kitsune = spawn(EvoWaifuCompanions.KITSUNE_WAIFU.get(), 0, 64, 0);
        // Taming her to the player gives her an owner to follow once he moves away.
        kitsune.setTame(true, true);
        kitsune.setOwnerUUID(player.getUUID());
        EntityRenderer<KitsuneWaifuEntity> renderer = renderer(EvoWaifuCompanions.KITSUNE_WAIFU.get());
        GeoBone tail = model(renderer).getBone("Tail").get();
        GeoBone hair = model(renderer).getBone("LeftHair").get();
        for (int frame = 0; frame < 40; frame++) {
            // For the first 20 frames only game time advances, with no entity tick, so she stands
            // still while hair and tail settle.
            if (frame < 20) {
                level.gameTime++;
            } else {
                if (frame == 20) {
                    assertEquals(0, tail.getRotX(), 0.02);
                    assertEquals(0, hair.getRotX(), 0.02);
                    // Once the rest pose is checked, the owner moves 40 blocks along +Z, and the
                    // next 20 frames each tick the level so she walks after him.
                    player.setPos(0.5, 64, 40.5);
                }
                tick(1);
            }
            renderer.render(kitsune, 0, 0, poseStack, bufferSource, 0);
        }
        // She must have moved more than 5 blocks along Z, which shows the follow goal actually
        // moved her.
        assertTrue(kitsune.getZ() > 5);
        assertEquals("walk_noL", kitsune.getAnimatableInstanceCache().getManagerForId(kitsune.getId())
                .getAnimationControllers().get("main_controller").getCurrentRawAnimation().getAnimationStages().get(0).animationName());
        // A positive X rotation above these limits shows tail and hair swung back while she
        // walked.
        assertTrue(tail.getRotX() > 0.08, "tail " + tail.getRotX());
        assertTrue(hair.getRotX() > 0.05, "hair " + hair.getRotX());
    }

    /** Frames drawn inside one game tick leave the springs alone, so hair swings alike at any frame rate. */
    @Test
    void hairSwingsAlikeAtAnyFrameRate() {
        KitsuneWaifuEntity slow = spawn(EvoWaifuCompanions.KITSUNE_WAIFU.get(), 0, 64, 0);
        KitsuneWaifuEntity fast = spawn(EvoWaifuCompanions.KITSUNE_WAIFU.get(), 5, 64, 0);
        EntityRenderer<KitsuneWaifuEntity> renderer = renderer(EvoWaifuCompanions.KITSUNE_WAIFU.get());
        GeoBone hair = model(renderer).getBone("LeftHair").get();
        float slowHair = 0, fastHair = 0;
        // There are ten game ticks; slow is rendered once per tick and fast four times, and the
        // shared hair bone is read right after each entity's renders.
        for (int t = 0; t < 10; t++) {
            level.gameTime++;
            // Both get the same velocity every tick, so any difference in hair can come only from
            // the number of frames.
            slow.setDeltaMovement(new Vec3(0, 0, 0.2));
            fast.setDeltaMovement(new Vec3(0, 0, 0.2));
            renderer.render(slow, 0, 0, poseStack, bufferSource, 0);
            slowHair = hair.getRotX();
            for (int frame = 0; frame < 4; frame++) {
                renderer.render(fast, 0, 0, poseStack, bufferSource, 0);
            }
            fastHair = hair.getRotX();
        }
        assertTrue(slowHair > 0.03, "hair " + slowHair);
        // Equal values within 1e-6 show that the three extra frames in a tick added no spring
        // steps.
        assertEquals(slowHair, fastHair, 1e-6);
    }

    @Test
    void projectilesDrawTheirModelOrTheirItem() {
        // Each projectile is spawned at the origin and rendered once.
        draw(EvoWaifuCompanions.GANDIVA_ARROW_ENTITY.get());
        draw(EvoWaifuCompanions.CHIRON_ARROW_ENTITY.get());
        draw(EvoWaifuCompanions.LUNA_ATOMIZER_BALL_ENTITY.get());
        draw(EvoWaifuCompanions.DEMON_TRIDENT_ENTITY.get());
        draw(EvoWaifuCompanions.NEPTUNE_LANCE_ENTITY.get());

        // Only the three projectiles drawn as textured models request a buffer; the trident and
        // the lance go through the item renderer instead.
        assertEquals(Set.of(id("textures/entity/projectile/gandiva_arrow.png"), id("textures/entity/projectile/chiron_arrow.png"),
                id("textures/entity/projectile/luna_atomizer_ball.png")), buffers.keySet());
        assertEquals(2, drawn.size());
        assertTrue(drawn.get(0).stack().is(EvoWaifuCompanions.DEMON_TRIDENT.get()));
        assertTrue(drawn.get(1).stack().is(EvoWaifuCompanions.LANCE_DE_NEPTUNE.get()));
        // The lance's item is drawn with the GROUND display context.
        assertEquals(ItemDisplayContext.GROUND, drawn.get(1).displayContext());
        assertTrue(poseStack.clear());
    }

    @Test
    void shrineDrawsCircleAndCrystalDuringRitualAndAltarOnlyItsCircle() {
        BlockPos pos = startKitsuneRitual();
        // Drawing 200 ticks into the ritual shows the running circle and crystal.
        tick(200);
        draw(level.getBlockEntity(pos));

        VertexConsumer circle = buffers.get(id("textures/effect/magic_circle_kitsune.png"));
        // The circle is one quad of four vertices with a visible alpha.
        assertEquals(4, circle.vertices.size());
        assertTrue(circle.alpha > 0);
        assertTrue(buffers.containsKey(id("textures/block/waifu_shrine.png")));
        // The floating crystal is drawn through the item renderer, which makes it the only item
        // drawn.
        assertEquals(1, drawn.size());
        assertTrue(drawn.get(0).stack().is(EvoWaifuCompanions.CRISTAL_KITSUNE.get()));

        BlockPos altar = new BlockPos(-20, 64, -20);
        level.setBlockAndUpdate(altar, EvoWaifuCompanions.KITSUNE_ALTAR.get().defaultBlockState());
        tick(1);
        // Clearing the buffers leaves only the altar's own textures for the next comparison.
        buffers.clear();
        draw(level.getBlockEntity(altar));
        // The altar draws only its invocation circle, with no block texture and no item.
        assertEquals(Set.of(id("textures/block/invocation_circle_kitsune.png")), buffers.keySet());
        assertTrue(poseStack.clear());
    }

    /** In a long-played world the crystal still turns 2 to 10 degrees a tick and the circle under half a degree. */
    @Test
    void shrineCrystalAndCircleTurnSteadilyInALongPlayedWorld() {
        // Game time starts at one million ticks, and the two angles are sampled at ritual ticks
        // 600 and 601.
        level.gameTime = 1_000_000L;
        BlockPos pos = startKitsuneRitual();
        tick(600);
        float[] before = shrineAngles(pos);
        tick(1);
        float[] after = shrineAngles(pos);
        // wrapDegrees brings the difference into the range -180 to 180, so a turn from 179 to -177
        // degrees counts as 4 degrees rather than 356.
        float crystal = Math.abs(Mth.wrapDegrees(after[0] - before[0]));
        float circle = Math.abs(Mth.wrapDegrees(after[1] - before[1]));
        assertTrue(crystal >= 2 && crystal <= 10, "crystal " + crystal);
        assertTrue(circle >= 0.05 && circle <= 0.4, "circle " + circle);
    }

    private BlockPos startKitsuneRitual() {
        // This is a fixed shrine position used by both ritual tests, with the Kitsune crystal
        // offered through useItemOn.
        BlockPos pos = new BlockPos(3, 64, 3);
        level.setBlockAndUpdate(pos, EvoWaifuCompanions.WAIFU_SHRINE.get().defaultBlockState());
        ItemStack crystal = new ItemStack(EvoWaifuCompanions.CRISTAL_KITSUNE.get());
        player.setItemSlot(EquipmentSlot.MAINHAND, crystal);
        level.getBlockState(pos).useItemOn(crystal, level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false));
        return pos;
    }

    /** The crystal's and the circle's turn in degrees, from the drawn crystal pose and the circle's first corner. */
    private float[] shrineAngles(BlockPos pos) {
        // Clearing both lists first makes drawn entry 0 this shrine's crystal and leaves the
        // circle buffer holding only this frame's corners.
        drawn.clear();
        buffers.clear();
        draw(level.getBlockEntity(pos));
        Matrix4f pose = drawn.get(0).pose();
        List<Vector3f> corners = buffers.get(id("textures/effect/magic_circle_kitsune.png")).vertices;
        Vector3f centre = new Vector3f();
        // The centre is the average of the four corners.
        corners.forEach(centre::add);
        centre.div(corners.size());
        Vector3f first = new Vector3f(corners.get(0)).sub(centre);
        // For a turn by θ around Y, m00 is cos θ and m20 is sin θ, so atan2 gives the crystal's
        // angle. The circle's angle is the direction of its first corner from the centre in the XZ
        // plane; for example, a corner at +1 X and +1 Z gives 45 degrees.
        return new float[] {(float) Math.toDegrees(Math.atan2(pose.m20(), pose.m00())), (float) Math.toDegrees(Math.atan2(first.z, first.x))};
    }

    @Test
    void displayRendererDrawsBothDisplayTypes() {
        // The Kitsune bag uses the shared display block entity type and Mizuna's block uses its
        // own type, so both renderer paths are drawn.
        for (Block block : List.of(EvoWaifuCompanions.KITSUNE_INVOCATION_BAG.get(), EvoWaifuCompanions.MIZUNA_INVOCATION.get())) {
            // Both blocks use the same position, each placement replacing the block before it.
            level.setBlockAndUpdate(new BlockPos(0, 70, 0), block.defaultBlockState());
            draw(level.getBlockEntity(new BlockPos(0, 70, 0)));
        }
        assertEquals(Set.of(id("textures/block/kitsune_invocation_bag.png"), id("textures/block/mizuna_invocation.png")),
                buffers.keySet());
    }

    @Test
    void demonTridentItemShowsItsGroupOnlyWhileTheLocalPlayerUsesIt() {
        ItemStack trident = new ItemStack(EvoWaifuCompanions.DEMON_TRIDENT.get());
        List<GeoRenderProvider> providers = new ArrayList<>();
        ((GeoItem) trident.getItem()).createGeoRenderer(providers::add);
        // createGeoRenderer passes its provider to the consumer, and the first one collected
        // supplies the item renderer.
        GeoItemRenderer<?> renderer = (GeoItemRenderer<?>) providers.get(0).getGeoItemRenderer();
        renderer.getGeoModel().getBone("group");
        renderer.getGeoModel().getBone("handle");
        renderer.renderByItem(trident, ItemDisplayContext.GROUND, poseStack, bufferSource, 0, 0);
        // While nobody is using the trident, only its handle shows.
        assertEquals(List.of("handle"), renderer.getGeoModel().getRenderedBones());
        assertTrue(buffers.containsKey(id("textures/item/demon_trident.png")));

        player.setItemSlot(EquipmentSlot.MAINHAND, trident);
        player.startUsingItem(InteractionHand.MAIN_HAND);
        // The renderer is checked against the client's local player, which is set only for this
        // render and cleared in finally so later tests see no player.
        Minecraft.getInstance().player = player;
        try {
            renderer.renderByItem(trident, ItemDisplayContext.GROUND, poseStack, bufferSource, 0, 0);
        } finally {
            Minecraft.getInstance().player = null;
        }
        // While the local player uses it, the group shows along with the handle.
        assertEquals(List.of("group", "handle"), renderer.getGeoModel().getRenderedBones());
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity> EntityRenderer<T> renderer(EntityType<T> type) {
        // Providers are keyed by entity type, and each call creates a new renderer from an empty
        // context.
        return (EntityRenderer<T>) launcher.renderers.entityRenderers.get(type).create(new EntityRendererProvider.Context());
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity & GeoAnimatable> GeoModel<T> model(EntityRenderer<T> renderer) {
        // The cast holds for the GeckoLib entity renderers these tests pass, which implement
        // GeoRenderer.
        return (GeoModel<T>) ((GeoRenderer<?>) renderer).getGeoModel();
    }

    private <T extends Entity> void draw(EntityType<T> type) {
        // The entity is spawned at the origin and rendered once with zero yaw, partial tick and
        // light.
        renderer(type).render(spawn(type, 0, 64, 0), 0, 0, poseStack, bufferSource, 0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void draw(BlockEntity be) {
        // Raw types are used because the block entity's concrete class is known only at run time;
        // a type with no registered renderer would fail here.
        BlockEntityRenderer renderer = launcher.renderers.blockEntityRenderers.get(be.getType())
                .create(new BlockEntityRendererProvider.Context());
        renderer.render(be, 0, poseStack, bufferSource, 0, 0);
    }

    private static ResourceLocation id(String path) {
        // Every location the tests compare is in the mod's namespace.
        return ResourceLocation.fromNamespaceAndPath("evowaifucompanion", path);
    }
}
