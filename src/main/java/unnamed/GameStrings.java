/*
 * Holds the game's user-facing text as public static fields, mostly Chinese strings for menus,
 * prompts, help pages and story screens. Strings that a screen shows as a list are grouped into
 * arrays. The fields are not final, so any code can replace a value at run time.
 */
package unnamed;

public final class GameStrings {
	public static String yesText = "是";

	public static String noText = "否";

	public static String pressAnyKeyText = "按任意键";

	public static String musicPromptText = "是否需要音乐？";

	public static String leftSoftKeyText = "按左软键";

	public static String volumeText = "音量";

	public static String gameIntroText = "挑战四个不同的主题-沙滩，海洋，公园和游乐场中间的16个简单而独具创意的游戏，游戏分8个区域，在每个区域分别有两个游戏，你可以通过赢得奖杯去解锁这些区域。";

	/**
	 * All credit lines are packed into one string, separated by the two-character marker /N rather
	 * than a newline character.
	 */
	public static String creditsText = "益智天堂/N/NVersion 1.0/N/N发行商：Example Publisher/N/N提供商：Example Provider/N/N客服电话：/N000－00000000/N/N客服信箱：/Nsupport@mail.example/N/N公司网站：/Nwww.studio.example/N/N开发商:/NExample Studio/N/N";

	/**
	 * Holds the 26 uppercase Latin letters in order, so index 0 is 'A' and index 25 is 'Z'.
	 */
	public static char[] alphabetLetters = { 'A', 'B', 'C', 'D', 'E', 'F',
			'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
			'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	/**
	 * Instructions form four rows of four strings, sixteen in all, so each text is reached by a
	 * row index and then a column index. The row order does not follow the order of gameNames.
	 */
	public static String[][] gameInstructions = {
			{
					"按2向上串水果。按4/左和6/右移动。如果3个同类水果连接，水果将消除。如果超过6个水果在棒子上串联，则游戏结束。",
					"抢香蕉，以赢得更多的分数和时间。如果被椰子砸到你会损失时间。当时间用完则游戏结束，按4/左和6/右移动。",
					"当热气球移动到匹配的彩色光束时，按对应的数字提示键将气球爆破。如果按对你将会获得分数和更多时间，反之将损失时间，当时间用完则游戏结束。",
					"让迈克安全的过河，高度和距离的调整取决于头顶能量的多少，掉入河中则游戏结束。按4/左和6/右移动，按5或2跳起。" },
			{ "接更多的鱼以获得得分和更多时间。如果碰到鲨鱼或鳄鱼你会损失时间。游戏的时候，当时间用完则游戏结束。按住5或2向上浮动。",
					"按正确的顺序按下数字将海鸥捉住。如果按对你将会获得分数和更多时间，反之将损失时间，当时间用完则游戏结束。",
					"你一定要躲避危险的食人鱼。生命值耗尽则游戏结束。按2/上和8/下移动， 4/左和6/右移动。",
					"找到动作不同于其它的那只海鸥，如果选错了则游戏结束。按2/上和8/下，4/左和6/右移动选择海鸥，按5确认。" },
			{ "按5键丢下一块冰块，尽可能看准丢下。冰块堆倒塌则游戏结束。",
					"按住相应的数字键融化雪花。如果三片雪花落到地上，则游戏结束。",
					"你必须控制冰块不要到达地面。如果5个相同颜色的冰块相连，冰块会被消除，按4/左和6/右移动，按8向下以收集相同颜色的冰块。按2向上丢冰块。",
					"找到角色躲藏的地方，如果选择不正确游戏将会结束，按4/左和6/右移动，按5确认选择。" },
			{ "按2/上和8/下，4/左和6/右移动，按提示顺序击鼓。击鼓顺序错误则游戏结束。",
					"按数字键1-9去击打地鼠。如果按对你将会获得更多的积分和时间。如果击中熊则游戏结束。",
					"你要将卡片按照花色配对。时间用完则游戏结束。按4/左和6/右移动，按2/上和8/下移动，按5确认选择。",
					"当气球飞入爆破区域，按显示在每一个气球的号码引爆他们，如果按对你将会获得分数和更多时间，反之将损失时间，当时间用完则游戏结束。" } };

	/**
	 * The second title is an empty string, so index 1 yields no heading text.
	 */
	public static String[] menuTitles = { "主菜单", "", "关于", "帮助", "选项" };

	/**
	 * Sixteen names, the same count as the texts in gameInstructions.
	 */
	public static String[] gameNames = { "彩色的冰块", "考眼力", "翻牌", "水果串串",
			"融雪花", "彩色热气球", "捉海鸥", "抢香蕉", "爆气球", "砸地鼠", "捉鱼", "垒冰块", "找不同",
			"躲避食人鱼", "跟我学", "勇往直前" };

	public static String onText = "开";

	public static String offText = "关";

	public static String soundText = "声音";

	public static String[] mainMenuItems = { "继续", "新游戏", "排行榜", "更多游戏",
			"选项", "帮助", "关于", "退出" };

	public static String[] pauseMenuItems = { "返回", "选项", "帮助", "退出游戏" };

	public static String loadingText = "加载中";

	public static String enterNameText = "输入名字";

	public static String confirmText = "确认";

	public static String cancelText = "取消";

	public static String continueText = "继续";

	public static String exitGameText = "退出游戏";

	/**
	 * Eight texts. The first greets the player, and each later one announces a newly opened area
	 * with the trophy goal for the next one; the last covers the final area.
	 */
	public static String[] storyTexts = {
			"你好，我是迈克。欢迎来到益智天堂，你敢于挑战吗？通过这16个具有挑战性和独具创意的游戏，它将测试你的技能，去不断挑战最高分数，努力在每个游戏中都成为冠军吧！每个游戏中搜集奖杯的说明会帮助你获得最高的积分。",
			"恭喜你！新的游戏区域已经打开！继续努力吧！赢得四个铜杯或更高级别的奖杯，你就可以打开下一个游戏区域。",
			"酷毙了！新的游戏区域已经打开！前面所有已打开的游戏中获得至少2个银杯，其他为铜杯或更高级别的奖杯去打开下一个游戏区域。我相信你可以做得更好。",
			"太棒了！新的游戏区域已经打开！在前面所有已打开的游戏中获得至少4个银杯，其他为铜杯或更高级别的奖杯去打开下一个游戏区域。我对你充满希望.",
			"完美极了！新的游戏区域已经打开！在前面所有已打开的游戏中获得2个金杯，4个银杯，其他为铜杯或更高级别的奖杯去打开下一个游戏区域。加油吧！",
			"棒极了！新的游戏区域已经打开！在前面所有的游戏中获得4个金杯，4个银杯，其他为铜杯或更高级别的奖杯去打开下一个游戏区域。我相信你可以做到！",
			"好极了！新的游戏区域已经打开！在前面所有已打开的游戏中获得6个金杯，4个银杯，其他为铜杯或更高级别的奖杯去打开最后一个游戏区域。你离胜利很近了！",
			"恭喜你！最后一个游戏区域已经打开！你需要在最后两个游戏中获得铜杯或者更高级别的奖杯从而获得益智天堂总冠军！在所有的游戏获得金杯，你将成为最终的益智天堂的博士！" };

	/**
	 * Four empty strings, the same count as the rows of gameInstructions.
	 */
	public static String[] blankLines = { "", "", "", "" };

	public static String[] exitPrompts = { "记录将被删除", "退出游戏？",
			"你确定访问游戏频道并退出游戏吗?" };

	/**
	 * Uses a lowercase /n as its separator, unlike the /N in creditsText.
	 */
	public static String moreGamesUrl = "更多精彩游戏/n尽在游戏频道/nwap.games.example";

	public static String[] languageCodes = { "en", "pt", "pl", "cs", "tr" };
	
	public static String playAgainText = "再来一次？";
	
	public static String mapText = "地图";
}
