/*
 * Draws a shrine block entity in up to three layers: the GeckoLib model chosen by
 * WaifuShrineModel, a flat glowing magic circle quad while a ritual runs on a plain shrine, and
 * the inserted crystal item floating above. Ritual progress, the game time and partialTick drive
 * each animated value, so motion stays smooth between ticks. The circle's texture and turn
 * direction come from the crystal type the shrine reports. The circle and the crystal are drawn at
 * full brightness regardless of the block's own light.
 */
package com.lorrilor.waifucompanion.client.block;

import com.lorrilor.waifucompanion.block.entity.WaifuShrineBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class WaifuShrineRenderer extends GeoBlockRenderer<WaifuShrineBlockEntity> {

    /**
     * Circle textures, one per crystal type, are used only by renderMagicCircle. SAKURA_CIRCLE
     * doubles as the fallback when no crystal check matches.
     */
    private static final ResourceLocation SAKURA_CIRCLE =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/effect/magic_circle_sakura.png");

    private static final ResourceLocation KITSUNE_CIRCLE =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/effect/magic_circle_kitsune.png");

    private static final ResourceLocation FREYA_CIRCLE =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/effect/magic_circle_freya.png");

    private static final ResourceLocation LUNA_CIRCLE =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/effect/magic_circle_luna.png");

    private static final ResourceLocation LILITH_CIRCLE =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/effect/magic_circle_lilith.png");

    private static final ResourceLocation KOBENI_CIRCLE =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/effect/magic_circle_kobeni.png");

    private static final ResourceLocation MOLLY_CIRCLE =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/effect/magic_circle_molly.png");

    private static final ResourceLocation LAMIA_CIRCLE =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/effect/magic_circle_lamia.png");

    private static final ResourceLocation DAMONA_CIRCLE =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/effect/magic_circle_damona.png");

    /**
     * The provider context is not used; each renderer builds its own WaifuShrineModel.
     */
    public WaifuShrineRenderer(BlockEntityRendererProvider.Context context) {
        super(new WaifuShrineModel());
    }

    @Override
    public void render(
            WaifuShrineBlockEntity shrine,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight,
            int packedOverlay
    ) {
        boolean altarCircle = shrine.isAltarCircle();

        // Altar circles are raised by 0.015 blocks and drawn with 15728880, the packed value for
        // full block and sky light, so they glow whatever their surroundings. Push and pop keep
        // the lift from reaching the later layers.
        if (altarCircle) {
            poseStack.pushPose();
            poseStack.translate(0.0D, 0.015D, 0.0D);
            super.render(shrine, partialTick, poseStack, bufferSource, 15728880, packedOverlay);
            poseStack.popPose();
        } else {
            super.render(shrine, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        }

        ItemStack crystal = shrine.getInsertedCrystal();

        // An altar circle never gets the extra magic circle, but the crystal is drawn for both
        // kinds whenever one is inserted, ritual or not.
        if (shrine.isRitualActive() && !altarCircle) {
            renderMagicCircle(shrine, partialTick, poseStack, bufferSource);
        }

        if (!crystal.isEmpty()) {
            renderCrystal(shrine, crystal, partialTick, poseStack, bufferSource);
        }
    }

    /**
     * Places the crystal at the block's centre above the model and spins it. Outside a ritual it
     * rests at 1.08 + 0.22 = 1.30 blocks with no bob and no spin.
     */
    private void renderCrystal(
            WaifuShrineBlockEntity shrine,
            ItemStack crystal,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource
    ) {
        poseStack.pushPose();

        float progress = shrine.getRitualProgress(partialTick);
        boolean active = shrine.isRitualActive();

        double baseY = 1.08D;
        // During a ritual the height rises with progress instead: at progress 0.5 it is 1.08 +
        // 0.11 = 1.19, plus a bob of at most 0.035 either way.
        double floatY = active ? (progress * 0.22D) : 0.22D;
        double hover = 0.0D;

        if (active) {
            hover = getFloatOffset(shrine, partialTick);
        }

        poseStack.translate(0.5D, baseY + floatY + hover, 0.5D);

        float spin = 0.0F;
        if (active && shrine.getLevel() != null) {
            // Spin grows from 2 to 10 degrees per tick as progress goes from 0 to 1. The growing
            // part is summed over the ritual's ticks, so a rise in progress never jumps the angle.
            spin = (shrine.getLevel().getGameTime() + partialTick) * 2.0F
                    + progress * progress * 8.0F * WaifuShrineBlockEntity.RITUAL_TOTAL_TICKS / 2.0F;
        }

        // Rotation and scale come after the translate, so the item turns about the vertical line
        // through the block centre and shrinks to 55% around that point.
        poseStack.mulPose(Axis.YP.rotationDegrees(spin));
        poseStack.scale(0.55F, 0.55F, 0.55F);

        // The item is rendered in the GROUND context with full-bright light and no overlay; the
        // final 0 is the seed passed to the item renderer.
        Minecraft.getInstance().getItemRenderer().renderStatic(
                crystal,
                ItemDisplayContext.GROUND,
                15728880,
                OverlayTexture.NO_OVERLAY,
                poseStack,
                bufferSource,
                shrine.getLevel(),
                0
        );

        poseStack.popPose();
    }

    private void renderMagicCircle(
            WaifuShrineBlockEntity shrine,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource
    ) {
        // The checks run in this order and the first true one wins, so if several crystal types
        // were reported, Lamia would take precedence. With none, Sakura's circle is used.
        ResourceLocation texture = SAKURA_CIRCLE;

        if (shrine.isLamiaCrystal()) {
            texture = LAMIA_CIRCLE;
        } else if (shrine.isDamonaCrystal()) {
            texture = DAMONA_CIRCLE;
        } else if (shrine.isKobeniCrystal()) {
            texture = KOBENI_CIRCLE;
        } else if (shrine.isMollyCrystal()) {
            texture = MOLLY_CIRCLE;
        } else if (shrine.isLilithCrystal()) {
            texture = LILITH_CIRCLE;
        } else if (shrine.isKitsuneCrystal()) {
            texture = KITSUNE_CIRCLE;
        } else if (shrine.isFreyaCrystal()) {
            texture = FREYA_CIRCLE;
        } else if (shrine.isLunaCrystal()) {
            texture = LUNA_CIRCLE;
        }

        // With no level, tick is 0, so the time-based turn, the pulse wobble and the size wobble
        // all stop and only progress moves the circle.
        float tick = shrine.getLevel() == null ? 0.0F : shrine.getLevel().getGameTime() + partialTick;
        // Progress is divided by 0.18, clamped and smoothed for spawnProgress below. It gives 0.5
        // at progress 0.09 and 1 from progress 0.18 on, so the fade-in and growth finish in the
        // first 18% of the ritual.
        float progress = shrine.getRitualProgress(partialTick);

        // 召喚の序盤で魔法陣をフェードインさせる。
        float spawnProgress = smoothStep(Math.min(1.0F, progress / 0.18F));

        // 回転は属性ごとの好みを残しつつ、召喚中だけ大幅に速くする。
        // The angle is in degrees: 0.055 per tick at progress 0, 0.375 at progress 1. The part that
        // grows with progress is summed over the ritual's ticks, so a rise in progress never jumps
        // the circle.
        float turn = tick * 0.055F + progress * progress * 0.32F * WaifuShrineBlockEntity.RITUAL_TOTAL_TICKS / 2.0F;
        float angle;

        // Kobeni, Kitsune, Luna, Lilith, Molly and Damona circles turn the opposite way. Lamia,
        // Freya and the Sakura fallback keep the positive angle.
        if (shrine.isKobeniCrystal()
                || shrine.isKitsuneCrystal()
                || shrine.isLunaCrystal()
                || shrine.isLilithCrystal()
                || shrine.isMollyCrystal()
                || shrine.isDamonaCrystal()) {
            angle = -turn;
        } else {
            angle = turn;
        }

        // 点滅: 召喚中ほど強く。
        float pulse = 0.25F + progress * 0.65F + (float) Math.sin(tick * 0.1F) * (0.05F + progress * 0.13F);

        // 魔法陣サイズ: 召喚中に大きくなる。
        float sizeMul = 0.25F + spawnProgress * 0.90F + (float) Math.sin(tick * 0.05F) * 0.025F;

        // sizeMul runs from 0.25 at the start to 1.15 once spawnProgress reaches 1, wobbling by
        // 0.025. The half-width therefore grows from about 0.36 to about 1.67 blocks, and the full
        // circle spans roughly 3.3 blocks, wider than the block itself.
        float radius = 1.45F * sizeMul;
        float y = 0.935F;

        poseStack.pushPose();
        poseStack.translate(0.5D, y, 0.5D);
        // Rotating after the centring translate turns the quad about the block's vertical centre
        // line.
        poseStack.mulPose(Axis.YP.rotationDegrees(angle));

        Matrix4f matrix = poseStack.last().pose();
        // A translucent render type is used so that the per-vertex alpha below actually fades the
        // circle.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucent(texture));

        int light = 15728880;
        // pulse can exceed 1 (0.90 + 0.18 at full progress), so the product is clamped to 0 to
        // 255. At progress 0, spawnProgress is 0 and the circle is fully transparent. At progress
        // 0.5, alpha swings between about 117 and 176.
        int alpha = Math.max(0, Math.min(255, (int)(pulse * spawnProgress * 255.0F)));

        // These are the four corners of a square in the local XZ plane at y 0. Each is mapped to
        // one texture corner so the whole image spans the quad.
        addVertex(consumer, matrix, -radius, 0.0F, -radius, 0.0F, 0.0F, alpha, light);
        addVertex(consumer, matrix, -radius, 0.0F, radius, 0.0F, 1.0F, alpha, light);
        addVertex(consumer, matrix, radius, 0.0F, radius, 1.0F, 1.0F, alpha, light);
        addVertex(consumer, matrix, radius, 0.0F, -radius, 1.0F, 0.0F, alpha, light);

        poseStack.popPose();
    }

    /**
     * Writes one vertex in white, so the texture keeps its own colours and only alpha varies. It
     * also sets no overlay, the given light and an upward normal.
     */
    private static void addVertex(
            VertexConsumer consumer,
            Matrix4f matrix,
            float x,
            float y,
            float z,
            float u,
            float v,
            int alpha,
            int light
    ) {
        consumer.addVertex(matrix, x, y, z)
                .setColor(255, 255, 255, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0.0F, 1.0F, 0.0F);
    }

    /**
     * Clamps to 0 to 1, then returns 3v² - 2v³. This is 0 at 0, 0.5 at 0.5 and 1 at 1, with a flat
     * slope at both ends so the fade starts and stops gently; 0.25 gives 0.15625.
     */
    private static float smoothStep(float value) {
        value = Math.max(0.0F, Math.min(1.0F, value));
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * A sine bob with an amplitude of 0.035 blocks and a period of about 52 ticks (2π / 0.12);
     * without a level it returns 0.
     */
    private float getFloatOffset(WaifuShrineBlockEntity shrine, float partialTick) {
        if (shrine.getLevel() == null) {
            return 0.0F;
        }

        float time = shrine.getLevel().getGameTime() + partialTick;
        return (float) Math.sin(time * 0.12F) * 0.035F;
    }
}
