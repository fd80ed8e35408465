/*
 * Draws the companion entities through GeckoLib and decides, one bone at a time, which parts of
 * the model appear. render lifts the whole model by a vertical offset that each entity supplies,
 * then GeckoLib walks the bone tree through renderRecursively. For each bone, renderRecursively
 * checks the entity's subtype and its equip flags and returns early to hide built-in weapon, guide
 * or accessory bones that are not in use. Because GeckoLib draws a bone's children inside the
 * super call, hiding a bone also hides everything beneath it. After the two item pivot bones are
 * drawn, the vanilla held item is drawn for them unless a built-in weapon bone already shows that
 * weapon.
 */
package com.lorrilor.waifucompanion.client;

import com.lorrilor.waifucompanion.entity.AkiraWaifuEntity;
import com.lorrilor.waifucompanion.entity.DamonaWaifuEntity;
import com.lorrilor.waifucompanion.entity.FenrirWaifuEntity;
import com.lorrilor.waifucompanion.entity.FreyaWaifuEntity;
import com.lorrilor.waifucompanion.entity.KitsuneWaifuEntity;
import com.lorrilor.waifucompanion.entity.KobeniWaifuEntity;
import com.lorrilor.waifucompanion.entity.LamiaWaifuEntity;
import com.lorrilor.waifucompanion.entity.LilithWaifuEntity;
import com.lorrilor.waifucompanion.entity.LunaWaifuEntity;
import com.lorrilor.waifucompanion.entity.MizunaWaifuEntity;
import com.lorrilor.waifucompanion.entity.MollyWaifuEntity;
import com.lorrilor.waifucompanion.entity.NerissaWaifuEntity;
import com.lorrilor.waifucompanion.entity.OxydiaWaifuEntity;
import com.lorrilor.waifucompanion.entity.SakuraWaifuEntity;
import com.lorrilor.waifucompanion.entity.TaigaWaifuEntity;
import com.lorrilor.waifucompanion.entity.WaifuCompanionEntity;
import com.lorrilor.waifucompanion.item.ChironBowItem;
import com.lorrilor.waifucompanion.item.DamonaLanternItem;
import com.lorrilor.waifucompanion.item.DemonTridentItem;
import com.lorrilor.waifucompanion.item.GaiakibaItem;
import com.lorrilor.waifucompanion.item.GandivaItem;
import com.lorrilor.waifucompanion.item.LamiaHammerItem;
import com.lorrilor.waifucompanion.item.LunaAtomizerItem;
import com.lorrilor.waifucompanion.item.MizukibaItem;
import com.lorrilor.waifucompanion.item.MollySyringeItem;
import com.lorrilor.waifucompanion.item.NeptuneLanceItem;
import com.lorrilor.waifucompanion.item.PochitaChainsawItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Generic over the companion base type, so one renderer class can be registered for each companion
 * subtype.
 */
public class WaifuCompanionRenderer<T extends WaifuCompanionEntity> extends GeoEntityRenderer<T> {

    /**
     * The shadow radius of 0.35 is in blocks, and the model is a fresh generic WaifuCompanionModel
     * for each renderer instance.
     */
    public WaifuCompanionRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new WaifuCompanionModel<>());
        this.shadowRadius = 0.35f;
    }

    @Override
    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType,
                                   MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                                   float partialTick, int packedLight, int packedOverlay, int renderColor) {
        // A built-in weapon counts as shown only when the entity's own equip flag is set and the
        // main-hand item is also the matching item class. If either is missing, the weapon bones
        // stay hidden.
        boolean demonTridentEquipped = animatable instanceof LilithWaifuEntity lilith
                && lilith.hasTridentEquipped() && animatable.getMainHandItem().getItem() instanceof DemonTridentItem;
        boolean isMolly = animatable instanceof MollyWaifuEntity;
        boolean mollySyringeEquipped = animatable instanceof MollyWaifuEntity molly
                && molly.hasSyringeEquipped() && animatable.getMainHandItem().getItem() instanceof MollySyringeItem;
        boolean isSakura = animatable instanceof SakuraWaifuEntity;
        boolean isKitsune = animatable instanceof KitsuneWaifuEntity;
        boolean isLuna = animatable instanceof LunaWaifuEntity;
        boolean isFreya = animatable instanceof FreyaWaifuEntity;
        boolean isKobeni = animatable instanceof KobeniWaifuEntity;
        boolean isDamona = animatable instanceof DamonaWaifuEntity;
        boolean isLamia = animatable instanceof LamiaWaifuEntity;
        boolean isTaiga = animatable instanceof TaigaWaifuEntity;
        boolean isFenrir = animatable instanceof FenrirWaifuEntity;
        boolean isMizuna = animatable instanceof MizunaWaifuEntity;
        // The cast cannot fail: && stops evaluating as soon as isSakura is false. The same holds
        // for the other casts guarded by an is-flag.
        boolean neptuneLanceEquipped = isSakura
                && ((SakuraWaifuEntity) animatable).hasLanceEquipped()
                && animatable.getMainHandItem().getItem() instanceof NeptuneLanceItem;
        boolean gandivaEquipped = isKitsune
                && ((KitsuneWaifuEntity) animatable).hasGandivaEquipped()
                && animatable.getMainHandItem().getItem() instanceof GandivaItem;
        boolean chironBowEquipped = isFreya
                && ((FreyaWaifuEntity) animatable).hasChironBowEquipped()
                && animatable.getMainHandItem().getItem() instanceof ChironBowItem;
        boolean lunaAtomizerEquipped = isLuna
                && ((LunaWaifuEntity) animatable).hasAtomizerEquipped()
                && animatable.getMainHandItem().getItem() instanceof LunaAtomizerItem;
        boolean pochitaChainsawEquipped = isKobeni
                && ((KobeniWaifuEntity) animatable).hasPochitaChainsawEquipped()
                && animatable.getMainHandItem().getItem() instanceof PochitaChainsawItem;
        boolean damonaLanternEquipped = isDamona
                && ((DamonaWaifuEntity) animatable).hasLanternEquipped()
                && animatable.getMainHandItem().getItem() instanceof DamonaLanternItem;
        boolean lamiaHammerEquipped = isLamia
                && ((LamiaWaifuEntity) animatable).hasHammerEquipped()
                && animatable.getMainHandItem().getItem() instanceof LamiaHammerItem;
        boolean gaiakibaEquipped = isTaiga
                && ((TaigaWaifuEntity) animatable).hasAxeEquipped()
                && animatable.getMainHandItem().getItem() instanceof GaiakibaItem;
        boolean mizukibaEquipped = isMizuna
                && ((MizunaWaifuEntity) animatable).hasSwordEquipped()
                && animatable.getMainHandItem().getItem() instanceof MizukibaItem;
        // For these three entity types only the entity's flag is checked, with no test of the
        // main-hand item type.
        boolean akiraWeaponEquipped = animatable instanceof AkiraWaifuEntity akira && akira.hasWaifuWeaponEquipped();
        boolean nerissaTridentEquipped = animatable instanceof NerissaWaifuEntity nerissa && nerissa.hasWaifuWeaponEquipped();
        boolean oxydiaBladesEquipped = animatable instanceof OxydiaWaifuEntity oxydia && oxydia.hasWaifuWeaponEquipped();
        String boneName = bone.getName();
        // These three checks match on the waifu id string, not on the entity class. An entity
        // whose id is "akira" but whose class is not AkiraWaifuEntity gets false for
        // akiraWeaponEquipped, so its sceptre bone stays hidden.
        if ("akira".equals(animatable.getWaifuId()) && "orientation_sceptre".equals(boneName) && !akiraWeaponEquipped) {
            return;
        }
        if ("nerissa".equals(animatable.getWaifuId()) && "Nerissa_Trident_Grip".equals(boneName) && !nerissaTridentEquipped) {
            return;
        }
        if ("oxydia".equals(animatable.getWaifuId()) && "arme_root".equals(boneName) && !oxydiaBladesEquipped) {
            return;
        }
        // Fenrir's claws live on the hand bones themselves, so without claws both whole hands, and
        // any child bones under them, are skipped.
        if (isFenrir && "RightHand".equals(boneName)
                && !((FenrirWaifuEntity) animatable).hasClawsEquipped()) {
            return;
        }
        if (isFenrir && "LeftHand".equals(boneName)
                && !((FenrirWaifuEntity) animatable).hasClawsEquipped()) {
            return;
        }
        // The walkguide bone is never drawn for these six types, whatever they have equipped.
        if ((isMolly || isSakura || isKitsune || isLuna || isFreya || isDamona) && "walkguide".equals(boneName)) {
            return;
        }
        if (isFreya && "ItemBow".equals(boneName) && !chironBowEquipped) {
            return;
        }
        // The arrow bone has its own visibility flag, separate from the bow check above, so the
        // bow can be shown without the arrow.
        if (isFreya && "BowArrow".equals(boneName)
                && !((FreyaWaifuEntity) animatable).shouldShowChironArrowBone()) {
            return;
        }
        if (isLuna && "ItemCrossbow".equals(boneName) && !lunaAtomizerEquipped) {
            return;
        }
        if (isKitsune && "ItemBow".equals(boneName) && !gandivaEquipped) {
            return;
        }
        // Kitsune can have two arrow bone names, and both follow the same flag.
        if (isKitsune && ("flecheGandiva".equals(boneName) || "BowArrow".equals(boneName))
                && !((KitsuneWaifuEntity) animatable).shouldShowGandivaArrowBone()) {
            return;
        }
        // Sakura's Bun bone is always hidden, with no condition.
        if (isSakura && "Bun".equals(boneName)) {
            return;
        }
        if (isSakura && isBuiltInNeptuneLanceBone(boneName) && !neptuneLanceEquipped) {
            return;
        }
        if (animatable instanceof LilithWaifuEntity && isBuiltInDemonTridentBone(boneName) && !demonTridentEquipped) {
            return;
        }
        if (animatable instanceof MollyWaifuEntity && isBuiltInMollySyringeBone(boneName) && !mollySyringeEquipped) {
            return;
        }
        if (isKobeni && "ChainsawRegular".equals(boneName) && !pochitaChainsawEquipped) {
            return;
        }
        // Damona's second lantern bone is always hidden; only ItemLantern can appear, and only
        // while the lantern is equipped.
        if (isDamona && "ItemLantern2".equals(boneName)) {
            return;
        }
        if (isDamona && "ItemLantern".equals(boneName) && !damonaLanternEquipped) {
            return;
        }
        if (isLamia && "ItemHammer".equals(boneName) && !lamiaHammerEquipped) {
            return;
        }
        // The axe shows when Gaiakiba is equipped. The Mizukiba and Fenrir conditions can only
        // matter if a Taiga entity is also an instance of those types.
        if (isTaiga && "axe".equals(boneName)
                && !gaiakibaEquipped && !mizukibaEquipped && !isFenrir) {
            return;
        }
        if (isMizuna && "sword".equals(boneName) && !mizukibaEquipped) {
            return;
        }
        // Reached only when no rule above hid the bone; this draws the bone and then its child
        // bones.
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, renderColor);

        // Runs after the pivot bone and its children are drawn. Any bone not named as a pivot does
        // nothing more.
        if ("RightItemPivot".equals(bone.getName())) {
            // When any built-in weapon is shown, or the entity is a Fenrir, the main-hand stack is
            // not drawn as a vanilla item, so the weapon does not appear twice.
            if ("akira".equals(animatable.getWaifuId()) && akiraWeaponEquipped
                    || "nerissa".equals(animatable.getWaifuId()) && nerissaTridentEquipped
                    || "oxydia".equals(animatable.getWaifuId()) && oxydiaBladesEquipped
                    || demonTridentEquipped || mollySyringeEquipped || neptuneLanceEquipped || gandivaEquipped
                    || lunaAtomizerEquipped
                    || chironBowEquipped || pochitaChainsawEquipped
                    || damonaLanternEquipped
                    || lamiaHammerEquipped || gaiakibaEquipped
                    || mizukibaEquipped || isFenrir) {
                return;
            }
            renderBoneHeldItem(animatable, animatable.getMainHandItem(), true, poseStack, bufferSource, packedLight);
        } else if ("LeftItemPivot".equals(bone.getName())) {
            // The off hand has no exclusion here; an empty off-hand stack is dropped inside
            // renderBoneHeldItem.
            renderBoneHeldItem(animatable, animatable.getOffhandItem(), false, poseStack, bufferSource, packedLight);
        }
    }

    /**
     * Bone names that make up Lilith's built-in demon trident.
     */
    private boolean isBuiltInDemonTridentBone(String boneName) {
        return "demontrident".equals(boneName);
    }

    /**
     * Both the syringe body and its plunger bone hide together.
     */
    private boolean isBuiltInMollySyringeBone(String boneName) {
        return "ItemSyringe".equals(boneName) || "Plunger".equals(boneName);
    }

    /**
     * All six bone names belong to Sakura's built-in lance and are hidden as a group when the
     * lance is not equipped.
     */
    private boolean isBuiltInNeptuneLanceBone(String boneName) {
        return "ItemStaff".equals(boneName)
                || "GlowyStaff".equals(boneName)
                || "AxeTip".equals(boneName)
                || "PickaxeTip".equals(boneName)
                || "ShovelTip".equals(boneName)
                || "SwordTip".equals(boneName);
    }

    /**
     * Entry point for each entity frame, before GeckoLib walks the bones.
     */
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // The push/pop pair keeps the Y offset from leaking into whatever is rendered after this
        // entity. A visual offset of 0.5, for example, draws the model half a block above its
        // position without moving the entity itself.
        poseStack.pushPose();
        poseStack.translate(0.0D, entity.getVisualYOffset(), 0.0D);
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.popPose();
    }

    /**
     * Draws a vanilla item stack on a pivot bone. The rightHand flag chooses the display context
     * and mirrors the rotations below.
     */
    private void renderBoneHeldItem(T entity, ItemStack stack, boolean rightHand, PoseStack poseStack,
                                    MultiBufferSource bufferSource, int packedLight) {
        if (stack.isEmpty()) {
            return;
        }

        // The pose is pushed before the checks, so every exit path must pop exactly once.
        poseStack.pushPose();
        // This repeats the built-in weapon check, but it tests the given stack and only for the
        // right hand. A built-in weapon item held in the off hand is still drawn normally.
        boolean demonTridentItem = entity instanceof LilithWaifuEntity
                && rightHand
                && stack.getItem() instanceof DemonTridentItem;
        boolean mollySyringeItem = entity instanceof MollyWaifuEntity
                && rightHand
                && stack.getItem() instanceof MollySyringeItem;
        boolean neptuneLanceItem = entity instanceof SakuraWaifuEntity
                && rightHand
                && stack.getItem() instanceof NeptuneLanceItem;
        boolean gandivaItem = entity instanceof KitsuneWaifuEntity
                && rightHand
                && stack.getItem() instanceof GandivaItem;
        boolean chironBowItem = entity instanceof FreyaWaifuEntity
                && rightHand
                && stack.getItem() instanceof ChironBowItem;
        boolean lunaAtomizerItem = entity instanceof LunaWaifuEntity
                && rightHand
                && stack.getItem() instanceof LunaAtomizerItem;
        boolean pochitaChainsawItem = entity instanceof KobeniWaifuEntity
                && rightHand
                && stack.getItem() instanceof PochitaChainsawItem;
        boolean damonaLanternItem = entity instanceof DamonaWaifuEntity
                && rightHand
                && stack.getItem() instanceof DamonaLanternItem;
        boolean lamiaHammerItem = entity instanceof LamiaWaifuEntity
                && rightHand
                && stack.getItem() instanceof LamiaHammerItem;
        boolean taigaAxeItem = entity instanceof TaigaWaifuEntity
                && rightHand
                && stack.getItem() instanceof GaiakibaItem;
        boolean mizunaSwordItem = entity instanceof MizunaWaifuEntity
                && rightHand
                && stack.getItem() instanceof MizukibaItem;
        if (demonTridentItem || mollySyringeItem || neptuneLanceItem || gandivaItem || lunaAtomizerItem
                || chironBowItem || pochitaChainsawItem || damonaLanternItem || lamiaHammerItem
                || taigaAxeItem || mizunaSwordItem) {
            // Pops here because the matching push already happened; returning without it would
            // unbalance the stack for the rest of the frame.
            poseStack.popPose();
            return;
        }

        // Scaling by 1/16 turns model pixel units into blocks. The translate that follows works in
        // that scaled space, so -1.5 and -1.0 move the item about 0.094 blocks down and 0.0625
        // blocks back.
        poseStack.scale(0.0625f, 0.0625f, 0.0625f);
        poseStack.translate(0.0D, -1.5D, -1.0D);
        // Tipping the item by -90 degrees on X makes it point forward out of the hand. The Y turn
        // of 180 degrees and the Z tilt of +10 or -10 degrees mirror the right hand against the
        // left.
        poseStack.mulPose(Axis.XP.rotationDegrees(-90.0f));
        poseStack.mulPose(Axis.YP.rotationDegrees(rightHand ? 180.0f : 0.0f));
        poseStack.mulPose(Axis.ZP.rotationDegrees(rightHand ? 10.0f : -10.0f));
        // The net scale is 0.0625 × 9 = 0.5625 of the item's normal third-person size.
        poseStack.scale(9.0f, 9.0f, 9.0f);

        // The boolean passed is the left-hand flag, hence !rightHand. The entity id is used as the
        // render seed, so items that vary by seed look the same for the same entity from frame to
        // frame.
        Minecraft.getInstance().getItemRenderer().renderStatic(
                entity,
                stack,
                rightHand ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND : ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
                !rightHand,
                poseStack,
                bufferSource,
                entity.level(),
                packedLight,
                OverlayTexture.NO_OVERLAY,
                entity.getId()
        );
        poseStack.popPose();
    }
}
