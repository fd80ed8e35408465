/*
 * Draws a thrown demon trident by rendering its item stack in the entity's interpolated
 * orientation, so the item supplies the look rather than the entity. The pose stack is pushed,
 * turned by yaw and then pitch, used for the item draw, and popped before the base render runs.
 * The fixed texture is only reported through getTextureLocation.
 */
package com.lorrilor.waifucompanion.client.entity;

import com.lorrilor.waifucompanion.entity.projectile.DemonTridentEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Draws the thrown demon trident as its item stack, so the item's own Geo renderer shows it.
 */
public class DemonTridentRenderer extends EntityRenderer<DemonTridentEntity> {
    /**
     * Only returned by getTextureLocation; render never draws with it directly.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("evowaifucompanion", "textures/item/demon_trident.png");

    public DemonTridentRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(
            DemonTridentEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight
    ) {
        poseStack.pushPose();
        // Turns the stack to the interpolated yaw, then tips the upright item model 90° along
        // its pitch so it points where it flies.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTick, entity.yRotO, entity.getYRot()) - 90.0F));
        // Pitch is interpolated from xRotO to the current pitch, so partialTick 0.5 between 10°
        // and 30° gives 20°, or 110° after the offset.
        poseStack.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partialTick, entity.xRotO, entity.getXRot()) + 90.0F));
        // GROUND display context with no damage overlay; the entity id is passed as the render
        // seed.
        Minecraft.getInstance().getItemRenderer().renderStatic(
                entity.getDemonTridentStack(),
                ItemDisplayContext.GROUND,
                packedLight,
                OverlayTexture.NO_OVERLAY,
                poseStack,
                bufferSource,
                entity.level(),
                entity.getId()
        );
        // Popping before super.render keeps the rotation off whatever the base renderer draws,
        // such as the name tag.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(DemonTridentEntity entity) {
        return TEXTURE;
    }
}
