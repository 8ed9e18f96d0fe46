/*
 * Holds integer resource ids as compile-time constants, sorted into nested holder classes by
 * resource kind, plus styleable attribute arrays followed by the index constants that point into
 * them. No member has behaviour: every field is a static final int or a static int array. Every
 * holder has a private constructor, so none is ever instantiated. Several values in the
 * StyleableIds arrays are the same numbers as AttrIds fields, so the two must be edited together.
 */
package garteto.ax;

/**
 * Resource identifiers, grouped by resource type.
 */
public final class ResourceIds {
	/**
	 * Private so the outer class serves only as a namespace and cannot be instantiated.
	 */
	private ResourceIds() {
	}

	/**
	 * Because these are static final int fields, Java copies their values into calling code at
	 * compile time, so after changing one every caller has to be recompiled to see it.
	 */
	public static final class AttrIds {
		/**
		 * attrA's value is also the last entry of toggleAttrs, at index valueD (2).
		 */
		public static final int attrA = 2130903079;
		/**
		 * attrB is repeated in paddingAttrs at index 5.
		 */
		public static final int attrB = 2130903296;
		/**
		 * attrC through attrH, 2130903298 to 2130903303, are the six entries of badgeAttrs in this
		 * same order.
		 */
		public static final int attrC = 2130903298;
		public static final int attrD = 2130903299;
		public static final int attrE = 2130903300;
		public static final int attrF = 2130903301;
		public static final int attrG = 2130903302;
		public static final int attrH = 2130903303;
		/**
		 * attrI, attrJ and attrK sit at indexes 6, 7 and 8 of paddingAttrs, and attrL at index 9.
		 */
		public static final int attrI = 2130903304;
		public static final int attrJ = 2130903305;
		public static final int attrK = 2130903306;
		public static final int attrL = 2130903628;
		
		private AttrIds() {
		}
	}

	public static final class ColorIds {
		public static final int colorA = 2131034309;
		public static final int colorB = 2131034310;
		public static final int colorC = 2131034343;
		public static final int colorD = 2131034394;

		private ColorIds() {
		}
	}

	/**
	 * The values run in two consecutive blocks, stringA to stringG and stringH to stringV, with a
	 * gap between stringG and stringH.
	 */
	public static final class StringIds {
		public static final int stringA = 2131099735;
		public static final int stringB = 2131099736;
		public static final int stringC = 2131099737;
		public static final int stringD = 2131099738;
		public static final int stringE = 2131099739;
		public static final int stringF = 2131099740;
		public static final int stringG = 2131099741;
		public static final int stringH = 2131099864;
		public static final int stringI = 2131099865;
		public static final int stringJ = 2131099866;
		public static final int stringK = 2131099867;
		public static final int stringL = 2131099868;
		public static final int stringM = 2131099869;
		public static final int stringN = 2131099870;
		public static final int stringO = 2131099871;
		public static final int stringP = 2131099872;
		public static final int stringQ = 2131099873;
		public static final int stringR = 2131099874;
		public static final int stringS = 2131099875;
		public static final int stringT = 2131099876;
		public static final int stringU = 2131099877;
		public static final int stringV = 2131099878;

		private StringIds() {
		}
	}

	public static final class DimenIds {
		public static final int dimenA = 2131165551;
		public static final int dimenB = 2131165552;
		public static final int dimenC = 2131165553;
		public static final int dimenD = 2131165554;
		public static final int dimenE = 2131165555;
		public static final int dimenF = 2131165556;
		public static final int dimenG = 2131165557;
		public static final int dimenH = 2131165558;
		public static final int dimenI = 2131165559;
		public static final int dimenJ = 2131165560;
		public static final int dimenK = 2131165561;
		public static final int dimenL = 2131165562;

		private DimenIds() {
		}
	}

	/**
	 * drawableHiA and drawableHiB are declared first but hold the two largest values, and
	 * drawableA to drawableZ ascend in declaration order.
	 */
	public static final class DrawableIds {
		public static final int drawableHiA = 2131231524;
		public static final int drawableHiB = 2131231533;
		public static final int drawableA = 2131230826;
		public static final int drawableB = 2131230828;
		public static final int drawableC = 2131230831;
		public static final int drawableD = 2131230837;
		public static final int drawableE = 2131230838;
		public static final int drawableF = 2131230857;
		public static final int drawableG = 2131230879;
		public static final int drawableH = 2131230930;
		public static final int drawableI = 2131231037;
		public static final int drawableJ = 2131231064;
		public static final int drawableK = 2131231065;
		public static final int drawableL = 2131231096;
		public static final int drawableM = 2131231113;
		public static final int drawableN = 2131231139;
		public static final int drawableO = 2131231140;
		public static final int drawableP = 2131231212;
		public static final int drawableQ = 2131231213;
		public static final int drawableR = 2131231214;
		public static final int drawableS = 2131231215;
		public static final int drawableT = 2131231308;
		public static final int drawableU = 2131231309;
		public static final int drawableV = 2131231430;
		public static final int drawableW = 2131231431;
		public static final int drawableX = 2131231432;
		public static final int drawableY = 2131231442;
		public static final int drawableZ = 2131231444;
		
		private DrawableIds() {
		}
	}

	public static final class AnimIds {
		public static final int animA = 2131296271;

		private AnimIds() {
		}
	}

	public static final class LayoutIds {
		public static final int layoutA = 2131427467;
		public static final int layoutB = 2131427468;
		public static final int layoutC = 2131427475;
		public static final int layoutD = 2131427476;
		public static final int layoutE = 2131427480;
		public static final int layoutF = 2131427481;

		private LayoutIds() {
		}
	}

	public static final class XmlIds {
		public static final int xmlA = 2131691270;

		private XmlIds() {
		}
	}

	public static final class StyleIds {
		public static final int styleA = 2131755295;
		public static final int styleB = 2131755296;
		public static final int styleC = 2131755298;
		public static final int styleD = 2131755301;
		public static final int styleE = 2131755303;
		public static final int styleF = 2131755478;
		public static final int styleG = 2131755479;

		private StyleIds() {
		}
	}

	/**
	 * Styleable attribute arrays and the indexes into them.
	 */
	public static final class StyleableIds {

		/**
		 * Three attribute ids, of which only the last, 2130903079, matches an AttrIds field
		 * (attrA).
		 */
		public static final int[] toggleAttrs = {16843173, 16843551, 2130903079};

		/**
		 * Positions 0 to 2 in toggleAttrs; for example toggleAttrs[valueD] is 2130903079.
		 */
		public static final int valueB = 0;
		public static final int valueC = 1;
		public static final int valueD = 2;

		public static final int[] badgeAttrs = {2130903298, 2130903299, 2130903300, 2130903301, 2130903302,
				2130903303};

		/**
		 * Indexes 0 to 5 into badgeAttrs; for example badgeAttrs[valueK] is 2130903303, the value
		 * of attrH.
		 */
		public static final int valueF = 0;
		public static final int valueG = 1;
		public static final int valueH = 2;
		public static final int valueI = 3;
		public static final int valueJ = 4;
		public static final int valueK = 5;

		/**
		 * Ten ids: the first five match no AttrIds field, and the last five are attrB, attrI,
		 * attrJ, attrK and attrL in that order.
		 */
		public static final int[] paddingAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903296,
				2130903304, 2130903305, 2130903306, 2130903628};

		/**
		 * valueM to valueV cover indexes 0 to 9 of paddingAttrs; for example paddingAttrs[valueR]
		 * is index 5, 2130903296, the value of attrB.
		 */
		public static final int valueM = 0;
		public static final int valueN = 1;
		public static final int valueO = 2;
		public static final int valueP = 3;
		public static final int valueQ = 4;
		public static final int valueR = 5;
		public static final int valueS = 6;
		public static final int valueT = 7;
		public static final int valueU = 8;
		public static final int valueV = 9;
		/**
		 * valueX, valueY and valueZ restart at 0 rather than continuing from valueV's 9, so they
		 * are not further positions in paddingAttrs.
		 */
		public static final int valueX = 0;
		public static final int valueY = 1;
		public static final int valueZ = 2;

		/**
		 * Twelve ids, none of which matches an AttrIds field.
		 */
		public static final int[] frameAttrs = {
				16843165,
				16843166,
				16843169,
				16843170,
				16843171,
				16843172,
				16843265,
				16843275,
				16844048,
				16844049,
				16844050,
				16844051 };

		/**
		 * flagA to flagI name indexes 3 to 11 and flagK and flagL name 0 and 1, which leaves index
		 * 2 (16843169) without a constant. For example, frameAttrs[flagI] is the last entry,
		 * 16844051.
		 */
		public static final int flagA = 3;
		public static final int flagB = 4;
		public static final int flagC = 5;
		public static final int flagD = 6;
		public static final int flagE = 7;
		public static final int flagF = 8;
		public static final int flagG = 9;
		public static final int flagH = 10;
		public static final int flagI = 11;
		public static final int flagK = 0;
		public static final int flagL = 1;

		/**
		 * Two ids with no index constants after them; the first, 16843173, is also the first entry
		 * of toggleAttrs.
		 */
		public static final int[] indicatorAttrs = { 16843173, 16844052 };

		private StyleableIds() {
		}
	}
}
