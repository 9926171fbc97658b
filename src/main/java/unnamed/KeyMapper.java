package unnamed;

/**
 * Maps raw key codes to the game's codes: 2/8/4/6 up/down/left/right, 5 fire, 10 left soft key,
 * 3 right soft key. Digits, '*' and '#' keep their codes; anything else gives -1.
 */
public final class KeyMapper {
	public static int map(int keyCode) {
		switch (keyCode) {
		case -1:
			return 2;
		case -2:
			return 8;
		case -3:
			return 4;
		case -4:
			return 6;
		case -5:
			return 5;
		case -6:
			return 10;
		case -7:
			return 3;
		case 35:
		case 42:
			return keyCode;
		default:
			return keyCode >= 48 && keyCode <= 57 ? keyCode : -1;
		}
	}
}
