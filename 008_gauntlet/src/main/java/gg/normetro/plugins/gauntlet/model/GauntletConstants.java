package gg.normetro.plugins.gauntlet.model;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.NPC;

public class GauntletConstants {

	static {
		initConstantTable();
		initDecodedStrings();
	}

	private static int[] CONSTANT_TABLE;
	private static String[] DECODED_STRINGS;

	public static final int CORRUPTED_RAT = CONSTANT_TABLE[0];
	public static final int CORRUPTED_WOLF = CONSTANT_TABLE[1];
	public static final int CORRUPTED_SPIDER = CONSTANT_TABLE[18];
	public static final int CORRUPTED_SCORPION = CONSTANT_TABLE[13];
	public static final int CORRUPTED_BAT = CONSTANT_TABLE[16];
	public static final Predicate<NPC> IS_NON_BOSS_MONSTER_CORRUPTED = npc ->
			npc.getId() >= CORRUPTED_RAT && npc.getId() <= CORRUPTED_WOLF;
	public static final int CRYSTALLINE_RAT = CONSTANT_TABLE[4];
	public static final int CRYSTALLINE_WOLF = CONSTANT_TABLE[5];
	public static final int CRYSTALLINE_SPIDER = CONSTANT_TABLE[19];
	public static final int CRYSTALLINE_SCORPION = CONSTANT_TABLE[7];
	public static final int CRYSTALLINE_BAT = CONSTANT_TABLE[11];
	public static final Predicate<NPC> IS_NON_BOSS_MONSTER_CRYSTALLINE = npc ->
			npc.getId() >= CRYSTALLINE_RAT && npc.getId() <= CRYSTALLINE_WOLF;

	public static final int CRYSTALLINE_UNICORN = CONSTANT_TABLE[15];
	public static final int CORRUPTED_UNICORN = CONSTANT_TABLE[20];

	public static final int[][] CRYSTALLINE_NPC_TIERS = new int[][]{
			new int[]{
					CRYSTALLINE_BAT,
					CRYSTALLINE_RAT,
					CRYSTALLINE_SPIDER,
					CORRUPTED_RAT,
					CORRUPTED_SPIDER,
					CORRUPTED_BAT
			},
			new int[]{
					CRYSTALLINE_SCORPION,
					CRYSTALLINE_WOLF,
					CRYSTALLINE_UNICORN,
					CORRUPTED_UNICORN,
					CORRUPTED_SCORPION,
					CORRUPTED_WOLF
			}
	};

	public static final List<Integer> GAUNTLET_BOSS_LIGHTNING_IDS = List.of(CONSTANT_TABLE[50], CONSTANT_TABLE[51]);

	public static final int IN_GAUNTLET_VARBIT = CONSTANT_TABLE[8];
	public static final int IN_BOSS_ROOM_VARBIT = CONSTANT_TABLE[21];
	public static final int ENTRANCE_OBJECT_ID = CONSTANT_TABLE[9];
	public static final int CHEST_LOOTABLE_VARBIT = CONSTANT_TABLE[22];
	public static final int REWARD_CHEST_OBJECT_ID = CONSTANT_TABLE[10];

	public static final int[] BOSS_BARRIER = new int[CONSTANT_TABLE[23]];
	static {
		BOSS_BARRIER[CONSTANT_TABLE[3]] = CONSTANT_TABLE[24];
		BOSS_BARRIER[CONSTANT_TABLE[2]] = CONSTANT_TABLE[25];
	}

	public static final int[] NODE_GAME_OBJECT_IDS = new int[CONSTANT_TABLE[26]];
	static {
		NODE_GAME_OBJECT_IDS[CONSTANT_TABLE[3]] = CONSTANT_TABLE[27];
		NODE_GAME_OBJECT_IDS[CONSTANT_TABLE[2]] = CONSTANT_TABLE[28];
		NODE_GAME_OBJECT_IDS[CONSTANT_TABLE[23]] = CONSTANT_TABLE[29];
		NODE_GAME_OBJECT_IDS[CONSTANT_TABLE[30]] = CONSTANT_TABLE[31];
	}

	public static final int[] SCEPTRE = new int[CONSTANT_TABLE[23]];
	static {
		SCEPTRE[CONSTANT_TABLE[3]] = CONSTANT_TABLE[32];
		SCEPTRE[CONSTANT_TABLE[2]] = CONSTANT_TABLE[33];
	}

	public static final List<Integer> SCEPTRE_IDS = List.of(
		CONSTANT_TABLE[32],
		CONSTANT_TABLE[33]
	);

	public static final List<Integer> RANGE_IDS = List.of(
		CONSTANT_TABLE[65],
		CONSTANT_TABLE[66]
	);

	public static final int BOSS_ANIMATION_LIGHTNING = CONSTANT_TABLE[17];
	public static final int BOSS_ANIMATION_DEATH = CONSTANT_TABLE[14];

	public static final int[] WEAPON_FRAME_IDS = new int[CONSTANT_TABLE[23]];
	static {
		WEAPON_FRAME_IDS[CONSTANT_TABLE[3]] = CONSTANT_TABLE[48];
		WEAPON_FRAME_IDS[CONSTANT_TABLE[2]] = CONSTANT_TABLE[49];
	}

	public static final List<Integer> WATER_PUMPS = List.of(
			CONSTANT_TABLE[34],
			CONSTANT_TABLE[35]
	);

	public static final List<Integer> PESTLE_AND_MORTAR = Collections.singletonList(CONSTANT_TABLE[36]);

	public static final List<Integer> UNF_POTION = Collections.singletonList(CONSTANT_TABLE[37]);

	public static final List<Integer> FINISHED_POTION = List.of(
			CONSTANT_TABLE[38],
			CONSTANT_TABLE[39],
			CONSTANT_TABLE[40],
			CONSTANT_TABLE[41]
	);

	public static final List<Integer> HOME_CRYSTAL = List.of(
			CONSTANT_TABLE[42],
			CONSTANT_TABLE[43]
	);

	public static final List<Integer> TELEPORT_PLATFORM = List.of(
			CONSTANT_TABLE[44],
			CONSTANT_TABLE[45]
	);

	public static final List<Integer> BOSS_SAFE_TILES = List.of(
			CONSTANT_TABLE[52],
			CONSTANT_TABLE[53]
	);
	public static final List<Integer> BOSS_TURNING_TILES = List.of(CONSTANT_TABLE[54]);
	public static final List<Integer> BOSS_DANGEROUS_TILES = List.of(CONSTANT_TABLE[55]);

	public static final List<String> BOSS_NAME = List.of(DECODED_STRINGS[CONSTANT_TABLE[3]], DECODED_STRINGS[CONSTANT_TABLE[2]]);

	public static final List<Integer> HUNLLEF_PROJECTILE_ATTACKS = List.of(
			CONSTANT_TABLE[56],
			CONSTANT_TABLE[57],
			CONSTANT_TABLE[58],
			CONSTANT_TABLE[59],
			CONSTANT_TABLE[60],
			CONSTANT_TABLE[61]
	);

	public static final List<Integer> PLAYER_PROJECTILE_IDS = List.of(
			CONSTANT_TABLE[62],
			CONSTANT_TABLE[63],
			CONSTANT_TABLE[64]
	);

	public static final List<Integer> ENTRANCE_IDS = List.of(
			CONSTANT_TABLE[24],
			CONSTANT_TABLE[25]
	);

	public static final int CORRUPTED_HUNLEFF = CONSTANT_TABLE[12];
	public static final int CRYSTALLINE_HUNLEFF = CONSTANT_TABLE[6];

	public static List<Integer> EGNIOL_POTIONS = List.of(
			CONSTANT_TABLE[38],
			CONSTANT_TABLE[39],
			CONSTANT_TABLE[40],
			CONSTANT_TABLE[41]
	);

	public static List<Integer> CRYSTAL_PADDLEFISH = List.of(
			CONSTANT_TABLE[67],
			CONSTANT_TABLE[68]
	);
	public static List<Integer> PADDLEFISH = List.of(CONSTANT_TABLE[69]);

	private static void initConstantTable() {
		CONSTANT_TABLE = new int[70];

		CONSTANT_TABLE[0] = -(~0x4131 & 0x49bf) & (~0x1020 & 0x3bfd); // CORRUPTED_RAT
		CONSTANT_TABLE[1] = ~0x5c0a & 0x7f5f; // CORRUPTED_WOLF
		CONSTANT_TABLE[2] = " ".length();
		CONSTANT_TABLE[3] = (5 ^ 0x51) & ~(0x1b ^ 0x4f);
		CONSTANT_TABLE[4] = -(~0x4440 & 0x5cf5) & (~0x409 & 0x3fff); // CRYSTALLINE_RAT
		CONSTANT_TABLE[5] = ~0x44a0 & 0x67e7; // CRYSTALLINE_WOLF
		CONSTANT_TABLE[6] = -(~0x20 & 0x58e1) & (~0 & 0x7bfd); // CRYSTALLINE_HUNLEFF
		CONSTANT_TABLE[7] = ~0x1899 & 0x3bdf; // CRYSTALLINE_SCORPION
		CONSTANT_TABLE[8] = ~0x401 & 0x27db; // IN_GAUNTLET_VARBIT
		CONSTANT_TABLE[9] = -(~0x45ba & 0x67be) & (~0 & 0xb3df); // ENTRANCE_OBJECT_ID
		CONSTANT_TABLE[10] = -(~0x21fe & 0x2dff) & (~0x6002 & 0xfddf); // REWARD_CHEST_OBJECT_ID
		CONSTANT_TABLE[11] = ~0xa0 & 0x23e4; // CRYSTALLINE_BAT
		CONSTANT_TABLE[12] = -(~0x2158 & 0x6d5b) & (~0 & 0x6f4e); // CORRUPTED_HUNLEFF
		CONSTANT_TABLE[13] = -(~0x4fc2 & 0x5fc6) & (~0x4c08 & 0x7f5f); // CORRUPTED_SCORPION
		CONSTANT_TABLE[14] = ~0x1610 & 0x36f6; // BOSS_ANIMATION_DEATH
		CONSTANT_TABLE[15] = -(~0x2646 & 0x7edf) & (~0x420 & 0x7ffd); // CRYSTALLINE_UNICORN
		CONSTANT_TABLE[16] = ~0x542c & 0x777e; // CORRUPTED_BAT
		CONSTANT_TABLE[17] = ~0x4108 & 0x61ea; // BOSS_ANIMATION_LIGHTNING
		CONSTANT_TABLE[18] = -(~0x3010 & 0x783f) & (~0x80 & 0x6bff); // CORRUPTED_SPIDER
		CONSTANT_TABLE[19] = ~0x489c & 0x6bdf; // CRYSTALLINE_SPIDER
		CONSTANT_TABLE[20] = -(~0x290 & 0x46bd) & (~0x880 & 0x6fff); // CORRUPTED_UNICORN
		CONSTANT_TABLE[21] = -(~0x388c & 0x3cad) & (~0x5806 & 0x7fff); // IN_BOSS_ROOM_VARBIT
		CONSTANT_TABLE[22] = ~0x1424 & 0x37ff; // CHEST_LOOTABLE_VARBIT
		CONSTANT_TABLE[23] = "  ".length();
		CONSTANT_TABLE[24] = ~0x2404 & 0xb5df; // BOSS_BARRIER[0]
		CONSTANT_TABLE[25] = ~0x6206 & 0xf3df; // BOSS_BARRIER[1]
		CONSTANT_TABLE[26] = 0x4a ^ 0x4e;
		CONSTANT_TABLE[27] = ~0x70f2 & 0xfdf7; // NODE_GAME_OBJECT_IDS[0]
		CONSTANT_TABLE[28] = ~0x30d1 & 0xbdd7; // NODE_GAME_OBJECT_IDS[1]
		CONSTANT_TABLE[29] = -(~0x884 & 0x7a85) & (~0x100 & 0xff9e); // NODE_GAME_OBJECT_IDS[2]
		CONSTANT_TABLE[30] = "   ".length();
		CONSTANT_TABLE[31] = -(~0x480a & 0x790b) & (~0x4060 & 0xfdff); // NODE_GAME_OBJECT_IDS[3]
		CONSTANT_TABLE[32] = ~0x2208 & 0x7f3d; // SCEPTRE[0]
		CONSTANT_TABLE[33] = ~0x232 & 0x5f3e; // SCEPTRE[1]
		CONSTANT_TABLE[34] = -(~0xef5 & 0x7ef7) & (~0x100 & 0xfdef); // WATER_PUMPS[0]
		CONSTANT_TABLE[35] = ~0x3312 & 0xbf9f; // WATER_PUMPS[1]
		CONSTANT_TABLE[36] = ~0x2204 & 0x7f3d; // PESTLE_AND_MORTAR
		CONSTANT_TABLE[37] = -(0x1a ^ 0x3d) & (~0x2010 & 0x7d7f); // UNF_POTION
		CONSTANT_TABLE[38] = -(~0x4029 & 0x60bf) & (~0x20 & 0x7dff); // FINISHED_POTION[0]
		CONSTANT_TABLE[39] = ~0x10 & 0x5d5b;
		CONSTANT_TABLE[40] = ~0x2033 & 0x7d7f;
		CONSTANT_TABLE[41] = -(~0x52c & 0x7ad) & (~0x2032 & 0x7fff);
		CONSTANT_TABLE[42] = ~0x203 & 0x5f63; // HOME_CRYSTAL[0]
		CONSTANT_TABLE[43] = -(13 + 131 - 99 + 89) & (~0x208 & 0x5fbf); // HOME_CRYSTAL[1]
		CONSTANT_TABLE[44] = -(~0xc9c & 0x6d9e) & (~0x20 & 0xedff); // TELEPORT_PLATFORM[0]
		CONSTANT_TABLE[45] = -(~0x4956 & 0x7bd7) & (~0x100 & 0xbffd); // TELEPORT_PLATFORM[1]
		CONSTANT_TABLE[46] = 0x52 ^ 0x54; // size of each CRYSTALLINE_NPC_TIERS row
		CONSTANT_TABLE[47] = 0x8b ^ 0x8e;
		CONSTANT_TABLE[48] = ~0x240 & 0x5f7f; // WEAPON_FRAME_IDS[0]
		CONSTANT_TABLE[49] = ~0xa5 & 0x5dbf; // WEAPON_FRAME_IDS[1]
		CONSTANT_TABLE[50] = ~0x4096 & 0x63d7; // GAUNTLET_BOSS_LIGHTNING_IDS[0]
		CONSTANT_TABLE[51] = -(~0x620e & 0x7a3f) & (~0x480 & 0x3fff); // GAUNTLET_BOSS_LIGHTNING_IDS[1]
		CONSTANT_TABLE[52] = -(~0x4608 & 0x768b) & (~0x4040 & 0xfdf7); // BOSS_SAFE_TILES[0]
		CONSTANT_TABLE[53] = ~0x1020 & 0x9cee; // BOSS_SAFE_TILES[1]
		CONSTANT_TABLE[54] = ~0x3230 & 0xbeff; // BOSS_TURNING_TILES[0]
		CONSTANT_TABLE[55] = -(~0x4818 & 0x593e) & (~0x2000 & 0xbdf5); // BOSS_DANGEROUS_TILES[0]
		CONSTANT_TABLE[56] = -(~0xba6 & 0x7be7) & (~0x910 & 0x7ffb); // HUNLLEF_PROJECTILE_ATTACKS[0]
		CONSTANT_TABLE[57] = -(~0x329c & 0x739d) & (~0x380c & 0x7fbd); // HUNLLEF_PROJECTILE_ATTACKS[1]
		CONSTANT_TABLE[58] = -(~0x402e & 0x692f) & (~0x4010 & 0x6fbf); // HUNLLEF_PROJECTILE_ATTACKS[2]
		CONSTANT_TABLE[59] = ~0x4951 & 0x4ffd; // HUNLLEF_PROJECTILE_ATTACKS[3]
		CONSTANT_TABLE[60] = ~0x5003 & 0x56b3; // HUNLLEF_PROJECTILE_ATTACKS[4]
		CONSTANT_TABLE[61] = -(~0x2491 & 0x6c9f) & (~0x3100 & 0x7fbf); // HUNLLEF_PROJECTILE_ATTACKS[5]
		CONSTANT_TABLE[62] = 85 + 84 - -19 + 61; // PLAYER_PROJECTILE_IDS[0]
		CONSTANT_TABLE[63] = -(~0x2080 & 0x68c3) & (~0x3004 & 0x7efe); // PLAYER_PROJECTILE_IDS[1]
		CONSTANT_TABLE[64] = -(~0x420 & 0x5d61) & (~0x2000 & 0x7ffb); // PLAYER_PROJECTILE_IDS[2]
		CONSTANT_TABLE[65] = ~0x3102 & 0xbdef; // RANGE_IDS [0]
		CONSTANT_TABLE[66] = -(~0x650c & 0x777e) & (~0x2102 & 0xbfff); // RANGE_IDS [1]
		CONSTANT_TABLE[67] = -(~0x20 & 0x12b5) & (~0x800 & 0x7ffc); // CRYSTAL_PADDLEFISH [0]
		CONSTANT_TABLE[68] = -(~0x442c & 0x4e2d) & (~0x1089 & 0x7fef); // CRYSTAL_PADDLEFISH [1]
		CONSTANT_TABLE[69] = ~0x38 & 0x5d7a; // PADDLEFISH
	}

	private static void initDecodedStrings() {
		DECODED_STRINGS = new String[CONSTANT_TABLE[23]];
		DECODED_STRINGS[CONSTANT_TABLE[3]] = decryptBlowfish(
				"j7eSpPkc+oNdsdN/ZVJPc05dA6rh1wOm",
				"bWkKt");
		DECODED_STRINGS[CONSTANT_TABLE[2]] = decodeXorBase64(
				"MCMhMy0DODYleDs5PS00Fio=",
				"sLSAX");
	}

	private static String decodeXorBase64(String encoded, String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decodedString = new StringBuilder();
		char[] keyChars = key.toCharArray();
		int j = CONSTANT_TABLE[3];

		for (char c : encoded.toCharArray()) {
			decodedString.append((char) (c ^ keyChars[j % keyChars.length]));
			j++;
		}
		return String.valueOf(decodedString);
	}

	private static String decryptBlowfish(String encrypted, String key) {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			// mode 2 is Cipher.DECRYPT_MODE
			cipher.init(CONSTANT_TABLE[23], secretKey);

			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
