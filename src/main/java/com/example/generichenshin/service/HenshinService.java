/*
 * Runs the server side of belt-based transformations. Event handlers watch each player's feet
 * slot, incoming effects and right-clicks, and public commands drive armor and weapon changes
 * through ArmorService, WeaponService and KrcCompat. Per-player session state lives in static
 * concurrent maps keyed by UUID. Lasting data sits in HenshinConfig, which is loaded at server
 * start. A belt's current form comes from HenshinConfig's last-form record for that belt's serial,
 * or else from the belt's first base form. Commands return a translatable error Component, or null
 * on success, and form changes end by pushing the updated form list to the client.
 */
package com.example.generichenshin.service;

import com.example.generichenshin.GenericHenshinMod;
import com.example.generichenshin.compat.KrcCompat;
import com.example.generichenshin.config.HenshinConfig;
import com.example.generichenshin.network.FormListSyncPacket;
import com.example.generichenshin.network.FormSwitchResultPacket;
import com.example.generichenshin.network.KickModeSyncPacket;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Holds only static handlers and helpers, and the private constructor keeps it from being
 * instantiated.
 */
public final class HenshinService {

    private HenshinService() {}

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // The world directory is set before any load or migration call runs, and migration runs
        // between loading the settings and loading the per-world mappings, forms and weapons.
        HenshinConfig.setWorldDir(event.getServer().getWorldPath(LevelResource.ROOT));
        HenshinConfig.loadSettings();
        HenshinConfig.migrateWorldDataOnce();
        HenshinConfig.loadWeaponMappings();
        HenshinConfig.loadRememberedForms();
        HenshinConfig.loadFormWeapons();
        WeaponService.clearAll();
    }

    // ===================== 玩家状态同步（每 2 tick 节流） =====================

    private static final Map<UUID, Boolean> lastArmorWorn = new ConcurrentHashMap<>();
    /**
     * Game time of each player's last successful switchToForm, read by switchCooldownCheck;
     * lastArmorWorn above holds the full-armor state seen on the previous throttled tick.
     */
    private static final Map<UUID, Long> lastSwitchTick = new ConcurrentHashMap<>();
    /**
     * Registry id of the item last seen in the feet slot, or "" when the slot was empty; a change
     * in this value triggers archiving of the old belt's weapons.
     */
    private static final Map<UUID, String> lastBeltKey = new ConcurrentHashMap<>();
    /**
     * Serial of the belt last seen in the feet slot, present only when that item was a belt.
     */
    private static final Map<UUID, String> lastBeltSerial = new ConcurrentHashMap<>();
    private static final long SWITCH_COOLDOWN_TICKS = 40L;
    // 屏蔽 KRC 飞行 effect 的重入标记
    private static boolean replacingFlight = false;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server players are handled, and every check after the parity test runs on even
        // tickCount values only.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // 合并节流：所有维护操作每 2 tick 一次
        if (player.tickCount % 2 != 0) return;

        UUID uuid = player.getUUID();
        ItemStack feet = player.getItemBySlot(EquipmentSlot.FEET);

        // ---- 换腰带时归档旧腰带身上的武器 ----
        String feetKey = feet.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(feet.getItem()).toString();
        // On a player's first tick lastKey is null, so this block runs once to record the key;
        // with no stored serial, nothing is captured. Example: swapping belt A for belt B removes
        // A's serial, captures A's weapons with a null form, then stores B's key and serial.
        String lastKey = lastBeltKey.get(uuid);
        if (!(lastKey == null ? feetKey == null : lastKey.equals(feetKey))) {
            String prevBeltId = lastBeltSerial.remove(uuid);
            if (prevBeltId != null) {
                WeaponService.captureWeapon(player, prevBeltId, null);
            }
            lastBeltKey.put(uuid, feetKey);
            // A non-belt item in the feet slot records its key but no serial, so replacing it
            // later captures nothing.
            if (!feet.isEmpty() && KrcCompat.isBelt(feet.getItem())) {
                lastBeltSerial.put(uuid, KrcCompat.ensureBeltSerial(feet));
            }
            sendFormList(player);
        }

        // 装备状态变化 → 交换玩家背包武器
        boolean armorWornNow = !feet.isEmpty() && KrcCompat.isBelt(feet.getItem())
                && ArmorService.isWearingFullArmor(player, feet.getItem());
        // The transition true→false captures weapons under the current form, and false or
        // unknown→true hands out the saved form weapons. A player who already has full armor on
        // their first tick (prev null) gets weapons too.
        Boolean prev = lastArmorWorn.get(uuid);
        if (prev != null && prev && !armorWornNow) {
            String activeForm = currentFormId(player, feet);
            String beltId = KrcCompat.ensureBeltSerial(feet);
            WeaponService.captureWeapon(player, beltId, activeForm);
        } else if (armorWornNow && (prev == null || !prev)) {
            String activeForm = currentFormId(player, feet);
            String beltId = KrcCompat.ensureBeltSerial(feet);
            WeaponService.giveFormWeapon(player, beltId, activeForm);
        }
        lastArmorWorn.put(uuid, armorWornNow);

        // FormLock 清理（按配置的间隔）
        if (player.tickCount % HenshinConfig.getRemoveFormLockClearIntervalTicks() == 0) {
            // This runs only on even ticks because of the parity return above. With an interval of
            // 5, it fires at ticks 10, 20, 30 rather than every 5.
            if (HenshinConfig.isRemoveFormLockEnabled()) {
                if (!feet.isEmpty() && KrcCompat.isBelt(feet.getItem())) {
                    KrcCompat.removeFormLock(player);
                }
            }
        }
    }

    /** Pre 阶段同样按间隔清理 FormLock */
    @SubscribeEvent
    public static void onPlayerTickPre(PlayerTickEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack feet = player.getItemBySlot(EquipmentSlot.FEET);
        // The Pre phase has no 2-tick throttle, so an interval of 5 fires at ticks 5, 10, 15;
        // together with Post this covers both halves of the tick.
        if (player.tickCount % HenshinConfig.getRemoveFormLockClearIntervalTicks() == 0) {
            if (HenshinConfig.isRemoveFormLockEnabled()) {
                if (!feet.isEmpty() && KrcCompat.isBelt(feet.getItem())) {
                    KrcCompat.removeFormLock(player);
                }
            }
        }
    }

    /** 阻止 FormLock/超时 effect；KRC 飞行 effect → 阻止赋予，改赋 glide */
    @SubscribeEvent
    public static void onMobEffectApplicable(MobEffectEvent.Applicable event) {
        // Applies to any Player, on either side, since the check is on Player rather than
        // ServerPlayer.
        if (!(event.getEntity() instanceof Player player)) return;
        MobEffectInstance inst = event.getEffectInstance();
        ItemStack feet = player.getItemBySlot(EquipmentSlot.FEET);
        if (HenshinConfig.isRemoveFormLockEnabled()) {
            if (!feet.isEmpty() && KrcCompat.isBelt(feet.getItem())) {
                // FormLock and timeout effects are refused only while the setting is on and a belt
                // is worn.
                if (KrcCompat.isFormLockOrTimeout(inst)) {
                    event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
                }
            }
        }
        // KRC form 自己赋飞行 → 屏蔽，赋 glide 替代
        if (!replacingFlight && KrcCompat.isFlyingEffect(inst)) {
            // Flying effects are refused whether or not a belt is worn, and are replaced by glide
            // with the same duration, amplifier and ambient/visible/icon flags. addEffect raises
            // this event again for glide, and replacingFlight makes that nested call skip the
            // replacement so it cannot recurse. If glide is null, the flight is simply dropped.
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
            Holder<MobEffect> glide = KrcCompat.getGlideEffect();
            if (glide != null) {
                replacingFlight = true;
                try {
                    player.addEffect(new MobEffectInstance(glide,
                            inst.getDuration(), inst.getAmplifier(),
                            inst.isAmbient(), inst.isVisible(), inst.showIcon()));
                } finally {
                    replacingFlight = false;
                }
            }
        }
    }

    /**
     * 监听右键物品事件：通过 KRC 原生注册表判断是否为"可切换形态的物品"，
     * 且腰带已穿戴 → 取消原事件 → 调用 KRC 原生 Item use() → 记录形态。
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Only the server performs the switch; on the client the event is left untouched.
        if (event.getLevel().isClientSide()) return;

        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Every early return before the cancel leaves the event alone, so the item's normal use
        // still happens.
        if (!KrcCompat.ensureInit()) return;

        ItemStack handStack = event.getItemStack();
        if (handStack.isEmpty()) return;
        if (!KrcCompat.isFormChangeItem(handStack.getItem())) return;

        ItemStack beltStack = player.getItemBySlot(EquipmentSlot.FEET);
        if (beltStack.isEmpty() || !KrcCompat.isBelt(beltStack.getItem())) return;
        if (!KrcCompat.isCompatibleForm(handStack.getItem(), beltStack.getItem())) return;

        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(handStack.getItem());
        if (itemId == null) return;
        String formId = itemId.toString();
        // The slot is needed to read the belt's form item before and after use().
        int slot = KrcCompat.getFormSlot(handStack.getItem());

        // 切换前的实际生效 form item id
        String previousFormItemId = KrcCompat.getFormItemId(beltStack, slot);

        // The event is cancelled because use() is called by hand below; without the cancel the
        // item would run its use a second time.
        event.setCanceled(true);

        if (HenshinConfig.isRemoveFormLockEnabled()) {
            KrcCompat.removeFormLock(player);
        }

        // 调用原版 Item use()：KRC form item 内部会触发切换流程。
        try {
            // Any exception is logged and processing continues, so the form is still remembered
            // and recorded.
            handStack.getItem().use(event.getLevel(), player, event.getHand());
        } catch (Throwable t) {
            GenericHenshinMod.LOGGER.warn("Failed to execute KRC native form item use for {}: {}",
                    formId, t.toString());
        }

        // 确定实际切换到的 form item id（可能与请求的 id 不同）
        String resolvedFormItemId = KrcCompat.getFormItemId(beltStack, slot);
        // If the belt reports nothing for the slot afterwards, the requested id stands in as the
        // resolved form.
        if (resolvedFormItemId == null) resolvedFormItemId = formId;

        // 请求的 id 与实际生效的 id 都已记住时，不再提示
        boolean firstTimeUse = !(HenshinConfig.rememberedForms(player.getUUID()).contains(formId)
                && (resolvedFormItemId.equals(formId)
                || HenshinConfig.rememberedForms(player.getUUID()).contains(resolvedFormItemId)));

        // firstTimeUse was computed before these rememberForm calls, because afterwards it would
        // always be false. It is false only when the requested id is remembered and the resolved
        // id either equals it or is remembered too. Example: requesting A that resolves to B, with
        // only A remembered, still shows the message.
        HenshinConfig.rememberForm(player.getUUID(), formId);
        if (!resolvedFormItemId.equals(formId)) {
            HenshinConfig.rememberForm(player.getUUID(), resolvedFormItemId);
        }

        String beltSerial = KrcCompat.ensureBeltSerial(beltStack);
        // The resolved id is stored per belt serial, and currentFormId reads it back.
        HenshinConfig.setLastForm(player.getUUID(), beltSerial, resolvedFormItemId);

        // FormLock is cleared both before and after use(), covering a lock applied during the
        // switch itself.
        if (HenshinConfig.isRemoveFormLockEnabled()) {
            KrcCompat.removeFormLock(player);
        }
        // Weapons are handed out only when the effective form changed; a null previous form counts
        // as a change.
        if (previousFormItemId == null || !previousFormItemId.equals(resolvedFormItemId)) {
            WeaponService.giveFormWeapon(player, beltSerial, resolvedFormItemId);
        }
        if (firstTimeUse) {
            player.sendSystemMessage(Component.translatable(
                    "message.generic_henshin.remembered",
                    formName(resolvedFormItemId)));
        }

        sendFormList(player);
    }

    // ===================== 玩家在线事件 =====================

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // On login the client gets its form list and kick mode before any input.
            sendFormList(player);
            PacketDistributor.sendToPlayer(player,
                    new KickModeSyncPacket(HenshinConfig.kickMode(player.getUUID())));
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Drops this player's cached config data, weapon state and tick-tracking entries, so
            // the next login starts with a first-tick rescan.
            HenshinConfig.clearPlayer(player.getUUID());
            WeaponService.clearPlayer(player.getUUID());
            lastArmorWorn.remove(player.getUUID());
            lastBeltKey.remove(player.getUUID());
            lastBeltSerial.remove(player.getUUID());
        }
    }

    // ===================== 变身核心 =====================

    /** 变身：首次召唤盔甲并发放已保存的武器，之后切换穿/脱。返回错误消息（null = 成功）。 */
    public static Component transform(ServerPlayer player) {
        if (!KrcCompat.ensureInit()) return Component.translatable("message.generic_henshin.no_krc");
        ItemStack feet = player.getItemBySlot(EquipmentSlot.FEET);
        if (feet.isEmpty() || !KrcCompat.isBelt(feet.getItem())) {
            return Component.translatable("message.generic_henshin.no_belt");
        }

        // 未使用过腰带：召唤盔甲并标记腰带已使用
        String beltId = KrcCompat.ensureBeltSerial(feet);
        // On a belt's first use, the form is resolved before summoning. If summonArmor fails, the
        // belt is not marked used, so the next call tries the summon again.
        if (!KrcCompat.isBeltUsed(feet)) {
            String formId = currentFormId(player, feet);
            Component err = ArmorService.summonArmor(player, feet.getItem());
            if (err != null) return err;
            KrcCompat.markBeltUsed(feet);
            WeaponService.giveFormWeapon(player, beltId, formId);
            PenaltyService.maybePlayTransformLine(player);
            return null;
        }

        // 已使用过腰带 → 切换穿/脱
        return toggleArmor(player, feet);
    }

    /**
     * 已穿则卸载到背包并捕获武器，未穿则从背包穿上并发放已存武器。
     */
    private static Component toggleArmor(ServerPlayer player, ItemStack feet) {
        // Unequipping happens before the weapon capture, and equipping before weapons are given.
        // An equip error returns early and gives no weapons.
        if (ArmorService.isWearingFullArmor(player, feet.getItem())) {
            ArmorService.unequipArmorToInventory(player, feet.getItem());
            WeaponService.captureWeapon(player, KrcCompat.ensureBeltSerial(feet), currentFormId(player, feet));
            return null;
        }
        Component err = ArmorService.equipFromInventory(player, feet.getItem());
        if (err != null) return err;
        String formId = currentFormId(player, feet);
        WeaponService.giveFormWeapon(player, KrcCompat.ensureBeltSerial(feet), formId);
        PenaltyService.maybePlayTransformLine(player);
        return null;
    }

    /** 变形：顺序切换到下一个可用的 form */
    public static Component cycleForm(ServerPlayer player) {
        if (!KrcCompat.ensureInit()) return Component.translatable("message.generic_henshin.no_krc");
        ItemStack feet = player.getItemBySlot(EquipmentSlot.FEET);
        if (feet.isEmpty() || !KrcCompat.isBelt(feet.getItem())) {
            return Component.translatable("message.generic_henshin.no_belt");
        }
        // The cooldown is checked before FormLock removal, so a rejected cycle changes nothing.
        Component cd = switchCooldownCheck(player);
        if (cd != null) return cd;

        // 清 FormLock
        KrcCompat.removeFormLock(player);

        List<String> forms = availableForms(player, feet);
        if (forms.isEmpty()) return Component.translatable("message.generic_henshin.no_forms");

        // Example with forms [A, B, C]: current B is index 1, so the next form is C, and current C
        // wraps to A. A current form that is null or not listed gives -1, which becomes 0, so the
        // cycle goes to B, the second entry.
        int cur = forms.indexOf(currentFormId(player, feet));
        if (cur < 0) cur = 0;
        int next = (cur + 1) % forms.size();
        String targetForm = forms.get(next);
        return switchToForm(player, feet, targetForm);
    }

    /** 切换到指定形态：召唤盔甲 + 替换武器 */
    public static Component switchToForm(ServerPlayer player, ItemStack feet, String targetFormId) {
        Item target = BuiltInRegistries.ITEM.get(ResourceLocation.parse(targetFormId));
        // Only ids that resolve to a form-change item switch; anything else logs a warning and
        // returns no_forms.
        if (target != null && KrcCompat.isFormChangeItem(target)) {
            // The old form is read before the belt's form item is overwritten, because
            // swapWeaponsForForm needs both ends of the change.
            String oldForm = currentFormId(player, feet);

            Component err = ArmorService.summonArmor(player, feet.getItem());
            if (err != null) return err;

            int slot = KrcCompat.getFormSlot(target);
            KrcCompat.setFormItem(feet, target, slot);
            KrcCompat.setUpdateForm(feet);

            // 切换后清 FormLock
            KrcCompat.removeFormLock(player);

            WeaponService.swapWeaponsForForm(player, KrcCompat.ensureBeltSerial(feet), oldForm, targetFormId);
            HenshinConfig.setLastForm(player.getUUID(), KrcCompat.ensureBeltSerial(feet), targetFormId);
            // The cooldown timestamp is set only after a successful switch, so failed attempts do
            // not start a cooldown.
            lastSwitchTick.put(player.getUUID(), player.level().getGameTime());
            sendFormList(player);
            return null;
        }

        GenericHenshinMod.LOGGER.warn("Cannot switch: form item not found/valid: {}", targetFormId);
        return Component.translatable("message.generic_henshin.no_forms");
    }

    // ===================== 形态列表同步与切换请求 =====================

    public static void sendFormList(ServerPlayer player) {
        if (!KrcCompat.ensureInit()) return;
        ItemStack feet = player.getItemBySlot(EquipmentSlot.FEET);
        if (feet.isEmpty() || !KrcCompat.isBelt(feet.getItem())) {
            // With no belt the client gets an empty list and a null current form. When KRC is not
            // initialised, nothing is sent at all.
            PacketDistributor.sendToPlayer(player,
                    new FormListSyncPacket(new ArrayList<>(), null));
            return;
        }
        List<String> forms = availableForms(player, feet);
        String current = currentFormId(player, feet);
        PacketDistributor.sendToPlayer(player, new FormListSyncPacket(forms, current));
    }

    public static void handleSwitchRequest(ServerPlayer player, String targetFormId) {
        if (!KrcCompat.ensureInit()) return;
        ItemStack feet = player.getItemBySlot(EquipmentSlot.FEET);
        if (feet.isEmpty() || !KrcCompat.isBelt(feet.getItem())) return;
        List<String> forms = availableForms(player, feet);
        // A target that is not in the available list, or a request during cooldown, gets the same
        // fixed failure text as an error from switchToForm.
        if (!forms.contains(targetFormId) || switchCooldownCheck(player) != null) {
            PacketDistributor.sendToPlayer(player,
                    new FormSwitchResultPacket(false, "切换失败，保持原状"));
            return;
        }
        Component err = switchToForm(player, feet, targetFormId);
        if (err == null) {
            PacketDistributor.sendToPlayer(player, new FormSwitchResultPacket(true, ""));
        } else {
            PacketDistributor.sendToPlayer(player,
                    new FormSwitchResultPacket(false, "切换失败，保持原状"));
        }
    }

    private static Component switchCooldownCheck(ServerPlayer player) {
        long now = player.level().getGameTime();
        Long last = lastSwitchTick.get(player.getUUID());
        long maxTicks = HenshinConfig.getSwitchCooldownTicks();
        // Example with a cooldown of 40: last 100 and now 130 gives 30 < 40, so the request is
        // refused; at now 140 it is allowed. The limit comes from HenshinConfig, not from
        // SWITCH_COOLDOWN_TICKS.
        if (last != null && now - last < maxTicks) {
            return Component.translatable("message.generic_henshin.switch_cooldown");
        }
        return null;
    }

    // ===================== 保存武器 =====================

    /** 保存当前形态手持武器 */
    public static Component saveWeapons(ServerPlayer player) {
        if (!KrcCompat.ensureInit()) return Component.translatable("message.generic_henshin.no_krc");
        ItemStack feet = player.getItemBySlot(EquipmentSlot.FEET);
        if (feet.isEmpty() || !KrcCompat.isBelt(feet.getItem())) {
            return Component.translatable("message.generic_henshin.no_belt");
        }
        String formId = currentFormId(player, feet);
        String itemId = WeaponService.saveCurrentFormWeapons(player, KrcCompat.ensureBeltSerial(feet), formId);
        // saveCurrentFormWeapons returns "__CLEARED__" when the form's saved weapons were cleared,
        // an empty string when nothing was held, and otherwise the saved item id.
        if ("__CLEARED__".equals(itemId)) {
            return Component.translatable("message.generic_henshin.weapon_cleared", formName(formId));
        }
        if (itemId.isEmpty()) {
            return Component.translatable("message.generic_henshin.no_weapon_held");
        }
        return Component.translatable("message.generic_henshin.weapon_saved", formName(formId), itemId);
    }

    // ===================== 工具 =====================

    /** 列出所有可用形态 */
    public static Component listForms(ServerPlayer player) {
        ItemStack feet = player.getItemBySlot(EquipmentSlot.FEET);
        List<String> forms;
        // With no belt worn, every remembered form is listed with no compatibility filter.
        if (!feet.isEmpty() && KrcCompat.isBelt(feet.getItem())) {
            forms = availableForms(player, feet);
        } else {
            forms = new ArrayList<>(HenshinConfig.rememberedForms(player.getUUID()));
        }
        if (forms.isEmpty()) {
            return Component.translatable("message.generic_henshin.no_forms");
        }
        MutableComponent header = Component.translatable("message.generic_henshin.form_list_header", forms.size());
        List<Component> lines = new ArrayList<>();
        lines.add(header);
        for (String form : forms) {
            lines.add(Component.translatable("message.generic_henshin.form_list_entry", formName(form)));
        }
        // Reduction starts from an empty literal and puts "\n" before each line, so the result
        // opens with a newline ahead of the header.
        return lines.stream()
                .reduce(Component.literal(""), (acc, line) -> acc.copy().append("\n").append(line));
    }

    /** 获取当前腰带可用的形态列表 */
    private static List<String> availableForms(ServerPlayer player, ItemStack belt) {
        // The LinkedHashSet keeps the belt's base forms first, in the belt's order, then adds
        // compatible remembered forms and drops duplicates. cycleForm walks this order.
        Set<String> forms = new LinkedHashSet<>();
        // 腰带内置形态
        forms.addAll(KrcCompat.getBeltBaseFormIds(belt.getItem()));
        // 记住的额外形态
        List<String> remembered = HenshinConfig.rememberedForms(player.getUUID());
        for (String recId : remembered) {
            Item recItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(recId));
            if (recItem != null && KrcCompat.isCompatibleForm(recItem, belt.getItem())) {
                forms.add(recId);
            }
        }
        return new ArrayList<>(forms);
    }

    private static String currentFormId(ServerPlayer player, ItemStack feet) {
        // The stored last form is used only while it still resolves to a form-change item.
        // Otherwise the belt's first base form is used, or null when it has none.
        String last = HenshinConfig.lastForm(player.getUUID(), KrcCompat.ensureBeltSerial(feet));
        if (last != null) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(last));
            if (item != null && KrcCompat.isFormChangeItem(item)) return last;
        }
        List<String> base = KrcCompat.getBeltBaseFormIds(feet.getItem());
        return base.isEmpty() ? null : base.get(0);
    }

    private static Component formName(String formId) {
        // A null id shows "?". A known item shows its translated name, and a null registry result
        // falls back to the raw id text.
        if (formId == null) return Component.literal("?");
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(formId));
        return item != null ? Component.translatable(item.getDescriptionId()) : Component.literal(formId);
    }
}
