package gg.normetro.plugins.gauntlet;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.client.core.loader.net.NetUtils;
import gg.normetro.client.event.RecordingChangeRequested;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.overlay.GauntletInfoBox;
import gg.normetro.plugins.gauntlet.overlay.GauntletOverlay;
import gg.normetro.plugins.gauntlet.tasks.HopTask;
import gg.normetro.plugins.gauntlet.tasks.PickupPet;
import gg.normetro.plugins.gauntlet.tasks.ProgressStage;
import gg.normetro.plugins.gauntlet.tasks.boss.AttackBossTask;
import gg.normetro.plugins.gauntlet.tasks.boss.AvoidDangerTask;
import gg.normetro.plugins.gauntlet.tasks.boss.ConsumptionTask;
import gg.normetro.plugins.gauntlet.tasks.boss.EnterBossTask;
import gg.normetro.plugins.gauntlet.tasks.boss.PrayerTask;
import gg.normetro.plugins.gauntlet.tasks.boss.TickEatStomp;
import gg.normetro.plugins.gauntlet.tasks.boss.WeaponHandlerTask;
import gg.normetro.plugins.gauntlet.tasks.create.CookTask;
import gg.normetro.plugins.gauntlet.tasks.create.CreateTask;
import gg.normetro.plugins.gauntlet.tasks.create.DropFishTask;
import gg.normetro.plugins.gauntlet.tasks.create.FillTask;
import gg.normetro.plugins.gauntlet.tasks.create.TurnOffPrayer;
import gg.normetro.plugins.gauntlet.tasks.demi.AttackForUpgrade;
import gg.normetro.plugins.gauntlet.tasks.demi.ExploreFurther;
import gg.normetro.plugins.gauntlet.tasks.demi.FindDemiBoss;
import gg.normetro.plugins.gauntlet.tasks.demi.TeleportHomeTask;
import gg.normetro.plugins.gauntlet.tasks.explore.GrabHarpoon;
import gg.normetro.plugins.gauntlet.tasks.explore.HarvestTask;
import gg.normetro.plugins.gauntlet.tasks.explore.LootTask;
import gg.normetro.plugins.gauntlet.tasks.explore.WalkHomeTask;
import gg.normetro.plugins.gauntlet.tasks.giveup.GiveUp;
import gg.normetro.plugins.gauntlet.tasks.initial.AttackForFrame;
import gg.normetro.plugins.gauntlet.tasks.initial.ExploreTask;
import gg.normetro.plugins.gauntlet.tasks.inside.AttackForCrystals;
import gg.normetro.plugins.gauntlet.tasks.inside.EnableRun;
import gg.normetro.plugins.gauntlet.tasks.inside.EquipTask;
import gg.normetro.plugins.gauntlet.tasks.inside.MakePotionTask;
import gg.normetro.plugins.gauntlet.tasks.inside.PrayOffensives;
import gg.normetro.plugins.gauntlet.tasks.inside.SimplePray;
import gg.normetro.plugins.gauntlet.tasks.outside.ChatTask;
import gg.normetro.plugins.gauntlet.tasks.outside.Deposit;
import gg.normetro.plugins.gauntlet.tasks.outside.Loot;
import gg.normetro.plugins.gauntlet.tasks.outside.Start;
import gg.normetro.plugins.gauntlet.tasks.outside.TurnOffPrayers;

import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadLocalRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.ConfigButtonClicked;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.game.Game;

@PluginDescriptor(
    name = "Auto Gauntlet",
    enabledByDefault = false)
public class SquireGauntlet extends SquirePlugin {

    private long lastConfirm;
    @Getter
    private int deaths;
    @Getter
    private int kills = 0;
    @Getter
    private Instant started;
    @Getter
    private long nonRunTime;
    @Getter
    private int killsSinceHop;
    @Inject
    private Client client;
    @Getter
    @Inject
    private GauntletConfig config;
    @Inject
    private ExecutorService executorService;
    private boolean ready;
    private Instant loginTime;
    private static boolean prepPaused = false;
    @Inject
    private GameTickManager gameTickManager;
    @Inject
    private GauntletInfoBox gauntletInfoBox;
    @Inject
    private GauntletOverlay gauntletOverlay;
    @Inject
    private OverlayManager overlayManager;
    @Inject
    private GauntletManager gauntletManager;

    public SquireGauntlet() {
        deaths = 0;
    }

    @Provides
    GauntletConfig getConfig(ConfigManager manager) {
        return manager.getConfig(GauntletConfig.class);
    }

    @Override
    protected Class<?>[] tasks() {
        return new Class<?>[] {
            TurnOffPrayers.class,
            HopTask.class,
            PickupPet.class,
            AttackBossTask.class,
            AvoidDangerTask.class,
            ConsumptionTask.class,
            EnterBossTask.class,
            PrayerTask.class,
            WeaponHandlerTask.class,
            TickEatStomp.class,
            DropFishTask.class,
            CookTask.class,
            CreateTask.class,
            FillTask.class,
            TurnOffPrayer.class,
            AttackForUpgrade.class,
            ExploreFurther.class,
            FindDemiBoss.class,
            TeleportHomeTask.class,
            WalkHomeTask.class,
            HarvestTask.class,
            LootTask.class,
            GiveUp.class,
            AttackForFrame.class,
            ExploreTask.class,
            PrayOffensives.class,
            GrabHarpoon.class,
            AttackForCrystals.class,
            EnableRun.class,
            EquipTask.class,
            MakePotionTask.class,
            SimplePray.class,
            Start.class,
            Loot.class,
            Deposit.class,
            ChatTask.class,
            ProgressStage.class
        };
    }

    @Override
    protected void onStart() {
        reset();
        started = Instant.now();
        gameTickManager.register();
        gauntletManager.register();
        overlayManager.add(gauntletInfoBox);
        overlayManager.add(gauntletOverlay);
    }

    @Override
    protected void onStop() {
        reset();
        gameTickManager.unregister();
        gauntletManager.unregister();
        overlayManager.remove(gauntletInfoBox);
        overlayManager.remove(gauntletOverlay);
        client.setShowMouseCross(true);
        kills = 0;
        deaths = 0;
    }

    @Subscribe
    public void onGameTick(GameTick gameTick) {
        if (isPositive(config.stopAtKc())) {
            if (isAtMost(config.stopAtKc(), kills)) {
                setPrepPaused(true);
                forceStop();
                return;
            }
        }

        if (isNonZero(checkIdle() ? 1 : 0)) {
            randomDelay = randomDelay();
            executorService.submit(this::pressKey);
        }

        if (loginTime == null) {
            if (isSame(Game.getState(), GameState.LOGGED_IN))
                loginTime = Instant.now();
        }

        if (loginTime != null) {
            Duration elapsed = Duration.between(loginTime, Instant.now());

            if (isZero(elapsed.minus(350, ChronoUnit.MINUTES).isNegative() ? 1 : 0)) {
                Game.logout();
                return;
            }
        }

        if (isSame(client.getGameState(), GameState.LOGIN_SCREEN) || isNonZero(prepPaused ? 1 : 0)) {
            nonRunTime += 600;
        }
    }

    private long randomDelay = 0;

    private static boolean compareIndex(int i, int length) {
        return i < length;
    }

    @Subscribe
    public void onGameMessage(ChatMessage event) {
        if (notSame(event.getType(), ChatMessageType.GAMEMESSAGE) && notSame(event.getType(), ChatMessageType.SPAM) && notSame(event.getType(), ChatMessageType.CONSOLE) && notSame(event.getType(), ChatMessageType.ENGINE)) {
            return;
        }

        if (isNonZero(event.getMessage().contains(stringTable[1]) ? 1 : 0)) {
            kills++;
            killsSinceHop++;
        }

        if (isNonZero(event.getMessage().contains(stringTable[2]) ? 1 : 0)) {
            deaths++;
            killsSinceHop++;
        }
    }

    @Subscribe
    public void onGameStateChanged(GameStateChanged event) {
        GameState state = event.getGameState();

        switch (state) {
            case LOGIN_SCREEN:
                if (isNotNull(loginTime)) {
                    loginTime = null;
                    ready = false;
                }
                break;
            case LOGGING_IN:
            case CONNECTION_LOST:
            case HOPPING:
                ready = true;
                break;
            case LOGGED_IN:
                if (isNonZero(ready ? 1 : 0)) {
                    loginTime = Instant.now();
                    ready = false;
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onConfigButtonPressed(ConfigButtonClicked event) {
        if (isZero(event.getGroup().equals(stringTable[3]) ? 1 : 0)) {
            return;
        }

        if (isNonZero(event.getKey().equals(stringTable[4]) ? 1 : 0)) {
            prepPaused = !prepPaused;
            setPrepPaused(prepPaused);
        }
    }

    private void reset() {
        ready = false;
        kills = 0;
        deaths = 0;
        killsSinceHop = 0;
        nonRunTime = 0;
        started = Instant.now();
        prepPaused = false;
    }

    private double clamp(double val) {
        return Math.max(1, Math.min(13000, val));
    }

    private long randomDelay() {
        return (long) clamp(Math.round(ThreadLocalRandom.current().nextGaussian() * 8000));
    }

    private boolean checkIdle() {
        int idleClientTicks = client.getKeyboardIdleTicks();
        int mouseIdleTicks = client.getMouseIdleTicks();
        if (isLess(mouseIdleTicks, idleClientTicks)) {
            idleClientTicks = mouseIdleTicks;
        }
        return isNonNegative(compareValues(idleClientTicks, randomDelay));
    }

    // Sends a backspace press, release and type to the game canvas
    private void pressKey() {
        KeyEvent key_pressed = new KeyEvent(client.getCanvas(), intConstants[38],
            System.currentTimeMillis(), intConstants[39], intConstants[9]);
        client.getCanvas().dispatchEvent(key_pressed);
        KeyEvent key_released = new KeyEvent(client.getCanvas(), intConstants[40],
            System.currentTimeMillis(), intConstants[0], intConstants[9]);
        client.getCanvas().dispatchEvent(key_released);
        KeyEvent key_typed = new KeyEvent(client.getCanvas(), intConstants[41],
            System.currentTimeMillis(), intConstants[0], KeyEvent.VK_UNDEFINED, (char) intConstants[9]);
        client.getCanvas().dispatchEvent(key_typed);
    }

    public void setKillsSinceHop(int val) {
        killsSinceHop = val;
    }

    public static boolean isPrepPaused() {
        return prepPaused;
    }

    public static void setPrepPaused(boolean val) {
        prepPaused = val;
    }

    public void confirmAuth() {
        if (isNegative2(compareElapsed(System.currentTimeMillis() - lastConfirm, 600000L))) {
            return;
        }

        lastConfirm = System.currentTimeMillis();
        executorService.execute(() -> {
            boolean result = NetUtils.confirm(this);

            if (isZero(result ? 1 : 0)) {
                System.out.println(stringTable[5]);
                forceStop();
            }
        });
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isSame(Object arg0, Object arg1) {
        return arg0 == arg1;
    }

    private static boolean isPositive(int value) {
        return value > 0;
    }

    private static boolean isNegative2(int value) {
        return value < 0;
    }

    private static boolean isLess(int arg0, int arg1) {
        return arg0 < arg1;
    }

    private static int compareValues(long arg0, long arg1) {
        return arg0 < arg1 ? -1 : arg0 == arg1 ? 0 : 1;
    }

    private static boolean isAtMost(int arg0, int arg1) {
        return arg0 <= arg1;
    }

    private static int compareElapsed(long arg0, long arg1) {
        return arg0 < arg1 ? -1 : arg0 == arg1 ? 0 : 1;
    }

    private static boolean isNonNegative(int value) {
        return value >= 0;
    }

    private static boolean notSame(Object arg0, Object arg1) {
        return arg0 != arg1;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    @Subscribe
    public void onRecordingChangeRequested(RecordingChangeRequested event) {
        if (isNotNull(gauntletManager) && isNonZero(!gauntletManager.isInside() ? 1 : 0)) {
            System.out.println(stringTable[0]);
            return;
        }

        event.setCancelled(true);
    }

    private static String xorDecode(String obfuscated, String key) {
        obfuscated = new String(Base64.getDecoder().decode(obfuscated.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decrypted = new StringBuilder();
        char[] keyArray = key.toCharArray();

        for (int i = 0, j = 0, len = obfuscated.toCharArray().length; compareIndex(i, len); i++) {
            decrypted.append((char) (obfuscated.toCharArray()[i] ^ keyArray[j++ % keyArray.length]));
        }

        return String.valueOf(decrypted);
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String decryptDefault(String encrypted, String key) {
        try {
            SecretKeySpec spec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String[] stringTable;

    private static void initStringTable() {
        stringTable = new String[intConstants[7]];
        stringTable[0] = decryptDefault("", "");
        stringTable[1] = decryptDes("", "");
        stringTable[2] = xorDecode("", "");
        stringTable[3] = decryptDefault("", "");
        stringTable[4] = decryptDefault("", "");
        stringTable[5] = decryptDefault("", "");
    }

    private static int[] intConstants;

    static {
        initIntConstants();
        initStringTable();
        prepPaused = intConstants[0] != 0;
    }

    private static void initIntConstants() {
        intConstants = new int[42];
        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 37;
        intConstants[4] = 3;
        intConstants[5] = 4;
        intConstants[6] = 5;
        intConstants[7] = 6;
        intConstants[8] = 7;
        intConstants[9] = 8;
        intConstants[10] = 9;
        intConstants[11] = 10;
        intConstants[12] = 11;
        intConstants[13] = 12;
        intConstants[14] = 13;
        intConstants[15] = 14;
        intConstants[16] = 15;
        intConstants[17] = 16;
        intConstants[18] = 17;
        intConstants[19] = 18;
        intConstants[20] = 19;
        intConstants[21] = 20;
        intConstants[22] = 21;
        intConstants[23] = 22;
        intConstants[24] = 23;
        intConstants[25] = 24;
        intConstants[26] = 25;
        intConstants[27] = 26;
        intConstants[28] = 27;
        intConstants[29] = 28;
        intConstants[30] = 29;
        intConstants[31] = 30;
        intConstants[32] = 31;
        intConstants[33] = 32;
        intConstants[34] = 33;
        intConstants[35] = 34;
        intConstants[36] = 35;
        intConstants[37] = 36;
        intConstants[38] = 401;
        intConstants[39] = 1024;
        intConstants[40] = 402;
        intConstants[41] = 400;
    }
}
