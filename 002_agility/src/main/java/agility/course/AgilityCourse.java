/*
 * Holds the data for each Agility course: the lowest Agility level it needs and its obstacles in
 * lap order. Each obstacle pairs a tile area with the name, action and tile of the object to use.
 * getNextObstacle finds the local player's place in a lap by scanning those areas in order.
 * getProgressiveCourse chooses a course from the player's real Agility level. The obstacle factory
 * puts an object's tile on the same plane as its area, so a single plane number decides both where
 * the player must stand and where the object is looked for.
 */
package agility.course;

import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;

/**
 * The courses, each with its Agility level and its obstacles in lap order. An obstacle's area holds
 * the tiles the player stands on while that obstacle is the next one.
 */
public enum AgilityCourse {
    /**
     * Each obstacle call takes the area's two corners as x1, y1, x2, y2, then the plane, the
     * object name, the menu action, and the object's x and y. For example, the Gnome log balance
     * area runs from (2469, 3436) to (2490, 3440) on plane 0, and its object is at (2474, 3435,
     * 0).
     */
    GNOME_STRONGHOLD(1,
            obstacle(2469, 3436, 2490, 3440, 0, "Log balance", "Walk-across", 2474, 3435),
            obstacle(2470, 3425, 2477, 3429, 0, "Obstacle net", "Climb-over", 2473, 3425),
            obstacle(2471, 3422, 2476, 3424, 1, "Tree branch", "Climb", 2473, 3422),
            obstacle(2472, 3418, 2477, 3421, 2, "Balancing rope", "Walk-on", 2478, 3420),
            obstacle(2483, 3418, 2488, 3421, 2, "Tree branch", "Climb-down", 2486, 3419),
            obstacle(2482, 3418, 2489, 3425, 0, "Obstacle net", "Climb-over", 2485, 3426),
            obstacle(2482, 3427, 2490, 3430, 0, "Obstacle pipe", "Squeeze-through", 2484, 3431)
    ),
    DRAYNOR_VILLAGE(10,
            obstacle(3103, 3255, 3110, 3281, 0, "Rough wall", "Climb", 3103, 3279),
            obstacle(3097, 3276, 3102, 3281, 3, "Tightrope", "Cross", 3098, 3277),
            obstacle(3087, 3272, 3094, 3278, 3, "Tightrope", "Cross", 3092, 3276),
            obstacle(3088, 3265, 3094, 3271, 3, "Narrow wall", "Balance", 3089, 3264),
            obstacle(3087, 3257, 3089, 3264, 3, "Wall", "Jump-up", 3088, 3256),
            obstacle(3087, 3253, 3094, 3256, 3, "Gap", "Jump", 3095, 3255),
            obstacle(3096, 3256, 3102, 3261, 3, "Crate", "Climb-down", 3102, 3261)
    ),
    AL_KHARID(20,
            obstacle(3270, 3185, 3305, 3200, 0, "Rough wall", "Climb", 3273, 3195),
            obstacle(3265, 3180, 3275, 3192, 3, "Tightrope", "Cross", 3272, 3181),
            obstacle(3264, 3161, 3273, 3173, 3, "Cable", "Swing-across", 3269, 3166),
            obstacle(3282, 3159, 3303, 3177, 3, "Zip line", "Teeth-grip", 3302, 3163),
            obstacle(3313, 3160, 3320, 3165, 1, "Tropical tree", "Swing-across", 3318, 3166),
            obstacle(3312, 3172, 3319, 3180, 2, "Roof top beams", "Climb", 3316, 3179),
            obstacle(3312, 3180, 3319, 3187, 3, "Tightrope", "Cross", 3302, 3186),
            obstacle(3296, 3185, 3303, 3194, 3, "Gap", "Jump", 3299, 3193)
    ),
    VARROCK(30,
            obstacle(3220, 3410, 3240, 3420, 0, "Rough wall", "Climb", 3221, 3414),
            obstacle(3214, 3410, 3219, 3419, 3, "Clothes line", "Cross", 3213, 3414),
            obstacle(3201, 3413, 3208, 3417, 3, "Gap", "Leap", 3200, 3416),
            obstacle(3192, 3416, 3197, 3416, 1, "Wall", "Balance", 3191, 3415),
            obstacle(3192, 3402, 3198, 3407, 3, "Gap", "Leap", 3193, 3401),
            obstacle(3182, 3382, 3208, 3401, 3, "Gap", "Leap", 3209, 3397),
            obstacle(3218, 3393, 3232, 3402, 3, "Gap", "Leap", 3233, 3402),
            obstacle(3236, 3403, 3240, 3408, 3, "Ledge", "Hurdle", 3236, 3409),
            obstacle(3236, 3410, 3240, 3416, 3, "Edge", "Jump-off", 3236, 3416)
    ),
    CANIFIS(40,
            obstacle(3500, 3470, 3515, 3492, 0, "Tall tree", "Climb", 3507, 3488),
            obstacle(3505, 3491, 3511, 3497, 2, "Gap", "Jump", 3505, 3498),
            obstacle(3497, 3503, 3504, 3507, 2, "Gap", "Jump", 3496, 3504),
            obstacle(3486, 3498, 3493, 3505, 2, "Gap", "Jump", 3485, 3499),
            obstacle(3474, 3491, 3480, 3500, 3, "Gap", "Jump", 3478, 3491),
            obstacle(3477, 3481, 3484, 3487, 2, "Pole-vault", "Vault", 3480, 3483),
            obstacle(3488, 3468, 3504, 3479, 3, "Gap", "Jump", 3503, 3476),
            obstacle(3509, 3475, 3516, 3482, 2, "Gap", "Jump", 3510, 3483)
    ),
    FALADOR(50,
            obstacle(3025, 3330, 3040, 3345, 0, "Rough wall", "Climb", 3036, 3341),
            obstacle(3036, 3342, 3040, 3343, 3, "Tightrope", "Cross", 3039, 3343),
            obstacle(3045, 3341, 3051, 3349, 3, "Hand holds", "Cross", 3050, 3350),
            obstacle(3048, 3357, 3050, 3358, 3, "Gap", "Jump", 3048, 3359),
            obstacle(3045, 3361, 3048, 3367, 3, "Gap", "Jump", 3044, 3361),
            obstacle(3034, 3361, 3041, 3364, 3, "Tightrope", "Cross", 3034, 3362),
            obstacle(3026, 3352, 3029, 3355, 3, "Tightrope", "Cross", 3026, 3353),
            obstacle(3009, 3353, 3021, 3358, 3, "Gap", "Jump", 3016, 3352),
            obstacle(3016, 3343, 3022, 3349, 3, "Ledge", "Jump", 3015, 3345),
            obstacle(3011, 3344, 3014, 3346, 3, "Ledge", "Jump", 3011, 3343),
            obstacle(3009, 3335, 3013, 3342, 3, "Ledge", "Jump", 3012, 3334),
            obstacle(3012, 3331, 3017, 3334, 3, "Ledge", "Jump", 3018, 3332),
            obstacle(3019, 3332, 3027, 3335, 3, "Edge", "Jump", 3025, 3332)
    ),
    SEERS_VILLAGE(60,
            obstacle(2700, 3455, 2760, 3495, 0, "Wall", "Climb-up", 2729, 3489),
            obstacle(2721, 3490, 2730, 3497, 3, "Gap", "Jump", 2720, 3494),
            obstacle(2705, 3488, 2714, 3497, 2, "Tightrope", "Cross", 2710, 3489),
            obstacle(2709, 3476, 2716, 3482, 2, "Gap", "Jump", 2710, 3476),
            obstacle(2700, 3469, 2715, 3475, 3, "Gap", "Jump", 2700, 3469),
            obstacle(2690, 3459, 2703, 3465, 2, "Edge", "Jump", 2703, 3461)
    ),
    POLLNIVNEACH(70,
            obstacle(3345, 2955, 3370, 3005, 0, "Basket", "Climb-on", 3351, 2961),
            obstacle(3346, 2963, 3351, 2968, 1, "Market stall", "Jump-on", 3349, 2968),
            obstacle(3352, 2973, 3355, 2976, 1, "Banner", "Grab", 3359, 2977),
            obstacle(3360, 2977, 3362, 2979, 1, "Gap", "Leap", 3366, 2976),
            obstacle(3366, 2974, 3369, 2976, 1, "Tree", "Jump-to", 3368, 2982),
            obstacle(3365, 2982, 3369, 2986, 1, "Rough wall", "Climb", 3365, 2983),
            obstacle(3355, 2980, 3365, 2985, 2, "Monkeybars", "Cross", 3358, 2984),
            obstacle(3357, 2990, 3370, 2995, 2, "Tree", "Jump-on", 3360, 2995),
            obstacle(3356, 2996, 3363, 3004, 2, "Drying line", "Jump-to", 3362, 3002)
    ),
    /**
     * After the first "Dark hole", the list carries on in a wholly separate coordinate range.
     * getNextObstacle only tests membership in the areas, so it finds both halves in the same way.
     */
    PRIFDDINAS(75,
            obstacle(3240, 6095, 3265, 6115, 0, "Ladder", "Climb", 3253, 6109),
            obstacle(3255, 6105, 3259, 6112, 2, "Tightrope", "Cross", 3258, 6106),
            obstacle(3268, 6100, 3275, 6104, 2, "Chimney", "Jump", 3273, 6105),
            obstacle(3268, 6105, 3275, 6111, 2, "Roof edge", "Jump", 3269, 6112),
            obstacle(3266, 6113, 3272, 6135, 0, "Dark hole", "Enter", 3269, 6136),
            obstacle(2264, 3385, 2275, 3395, 0, "Ladder", "Climb", 2270, 3393),
            obstacle(2265, 3390, 2272, 3394, 2, "Rope bridge", "Cross", 2257, 3390),
            obstacle(2254, 3388, 2258, 3392, 2, "Tightrope", "Cross", 2247, 3397),
            obstacle(2244, 3393, 2249, 3399, 2, "Rope bridge", "Cross", 2246, 3407),
            obstacle(2244, 3403, 2249, 3408, 2, "Tightrope", "Cross", 2250, 3416),
            obstacle(2248, 3413, 2253, 3418, 2, "Tightrope", "Cross", 2260, 3425),
            obstacle(2256, 3420, 2272, 3432, 0, "Dark hole", "Enter", 2269, 3428)
    ),
    RELLEKKA(80,
            obstacle(2620, 3660, 2660, 3685, 0, "Rough wall", "Climb", 2625, 3677),
            obstacle(2622, 3672, 2626, 3676, 3, "Gap", "Leap", 2622, 3672),
            obstacle(2615, 3658, 2622, 3668, 3, "Tightrope", "Cross", 2622, 3658),
            obstacle(2626, 3651, 2630, 3655, 3, "Gap", "Leap", 2629, 3655),
            obstacle(2639, 3649, 2644, 3653, 3, "Gap", "Hurdle", 2643, 3653),
            obstacle(2643, 3657, 2650, 3662, 3, "Tightrope", "Cross", 2647, 3663),
            obstacle(2650, 3663, 2655, 3685, 3, "Pile of fish", "Jump-in", 2654, 3676)
    ),
    ARDOUGNE(90,
            obstacle(2665, 3290, 2680, 3315, 0, "Wooden Beams", "Climb-up", 2673, 3298),
            obstacle(2671, 3299, 2671, 3309, 3, "Gap", "Jump", 2670, 3310),
            obstacle(2662, 3318, 2665, 3318, 3, "Plank", "Walk-on", 2661, 3318),
            obstacle(2654, 3318, 2657, 3319, 3, "Gap", "Jump", 2653, 3317),
            obstacle(2653, 3309, 2653, 3314, 3, "Gap", "Jump", 2653, 3308),
            obstacle(2651, 3300, 2654, 3308, 3, "Steep roof", "Balance-across", 2654, 3300),
            obstacle(2655, 3294, 2658, 3299, 3, "Gap", "Jump", 2658, 3297)
    );

    /**
     * The lowest Agility level for the course. getProgressiveCourse compares it with the real
     * level.
     */
    private final int level;
    /**
     * Kept in lap order, because getNextObstacle returns the first area that matches. getObstacles
     * hands out this same array.
     */
    private final ObstacleTarget[] obstacles;

    /**
     * The varargs parameter lets each constant list its obstacles inline. The array is stored as
     * given.
     */
    AgilityCourse(int level, ObstacleTarget... obstacles) {
        this.level = level;
        this.obstacles = obstacles;
    }

    // The object stands on the plane of the area it is used from
    private static ObstacleTarget obstacle(int x1, int y1, int x2, int y2, int plane, String name, String action, int x, int y) {
        // The plane is used twice, for the area and for the object's tile. This is why an obstacle
        // listed with plane 3 is searched for only on plane 3.
        return new ObstacleTarget(new TileArea(x1, y1, x2, y2, plane), name, action, new WorldPoint(x, y, plane));
    }

    public int getLevel() {
        return level;
    }

    /**
     * @return the obstacles in lap order, the first where a lap starts
     */
    public ObstacleTarget[] getObstacles() {
        return obstacles;
    }

    /**
     * @return the first obstacle whose area holds the local player, or null
     */
    public ObstacleTarget getNextObstacle() {
        // Before the local player has loaded there is nothing to place, so the method returns null
        // rather than scanning.
        Player local = Players.getLocal();
        if (local == null) {
            return null;
        }

        // When more than one area holds the player, the earlier obstacle in lap order wins. A
        // player standing in no area at all gets null, which the plugin treats as being off the
        // course. Because planes are matched, (2474, 3423, 0) returns null, while (2474, 3423, 1)
        // falls in the plane 1 Tree branch area.
        for (ObstacleTarget obstacle : obstacles) {
            if (obstacle.getArea().contains(local)) {
                return obstacle;
            }
        }
        return null;
    }

    /**
     * @return the highest course the real Agility level reaches, or null
     */
    public static AgilityCourse getProgressiveCourse() {
        // Uses the unboosted level. A real level of 35 with a boosted level of 50 still picks
        // Varrock (30), not Falador (50).
        int agility = Skills.getLevel(Skill.AGILITY);
        AgilityCourse best = null;

        for (AgilityCourse course : values()) {
            // Keeps the qualifying course with the highest level. Tracing level 35: Gnome (1),
            // Draynor (10), Al Kharid (20) and Varrock (30) qualify in turn, Canifis (40) does
            // not, so the result is VARROCK. With a level below 1, no course qualifies and the
            // result is null.
            if (course.level <= agility && (best == null || course.level > best.level)) {
                best = course;
            }
        }
        return best;
    }
}
