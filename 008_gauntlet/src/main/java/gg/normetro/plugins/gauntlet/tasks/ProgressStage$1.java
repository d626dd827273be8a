package gg.normetro.plugins.gauntlet.tasks;

import gg.normetro.plugins.gauntlet.model.ExplorationStage;

class ProgressStage$1 {
    static final int[] $SwitchMap$gg$squire$plugins$gauntlet$model$ExplorationStage;
    private static int[] ordinals;

    static {
        initOrdinals();
        $SwitchMap$gg$squire$plugins$gauntlet$model$ExplorationStage = new int[ExplorationStage.values().length];
        l1: {
            l2: {
                try {
                    $SwitchMap$gg$squire$plugins$gauntlet$model$ExplorationStage[ExplorationStage.FIRST_ROTATION_EXPLORE.ordinal()] = ordinals[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (-(0xb ^ 0xf) > 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    $SwitchMap$gg$squire$plugins$gauntlet$model$ExplorationStage[ExplorationStage.FIRST_ROTATION_CREATE.ordinal()] = ordinals[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if ("  ".length() < "  ".length()) {
                    break l1;
                }
            }
            l4: {
                try {
                    $SwitchMap$gg$squire$plugins$gauntlet$model$ExplorationStage[ExplorationStage.DEMI_BOSS_EXPLORE.ordinal()] = ordinals[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (null != null) {
                    break l1;
                }
            }
            l5: {
                try {
                    $SwitchMap$gg$squire$plugins$gauntlet$model$ExplorationStage[ExplorationStage.CREATING_T3_STAFF.ordinal()] = ordinals[3];
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                if ((76 + 120 - 46 + 20 ^ 101 + 120 - 145 + 99) <= 0) {
                    break l1;
                }
            }
            l6: {
                try {
                    $SwitchMap$gg$squire$plugins$gauntlet$model$ExplorationStage[ExplorationStage.PREPARE_BOSS_FIGHT.ordinal()] = ordinals[4];
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                if (" ".length() >= "  ".length()) {
                    break l1;
                }
            }
            l7: {
                try {
                    $SwitchMap$gg$squire$plugins$gauntlet$model$ExplorationStage[ExplorationStage.EXTRA_FOOD_EXPLORE.ordinal()] = ordinals[5];
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                if ("  ".length() == 0) {}
            }
        }
    }

    private static void initOrdinals() {
        ordinals = new int[6];
        ordinals[0] = " ".length();
        ordinals[1] = "  ".length();
        ordinals[2] = "   ".length();
        ordinals[3] = 0x36 ^ 0x21 ^ (0x9a ^ 0x89);
        ordinals[4] = 0x66 ^ 0x63;
        ordinals[5] = "   ".length() ^ (0x36 ^ 0x33);
    }
}
