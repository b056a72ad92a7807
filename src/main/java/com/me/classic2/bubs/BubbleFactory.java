/*
 * Maps each Bubble.Type to the subclass that gives it its behaviour, passing the type and position
 * through unchanged.
 */
package com.me.classic2.bubs;

public class BubbleFactory {
	public static Bubble create(Bubble.Type type, float x, float y) {
		Bubble bub;
		
		switch (type) {
		case RED:
		case GREEN:
		case BLUE:
		case CYAN:
		case MAGENTA:
		case YELLOW:
			bub = new NormalBubble(type, x, y);
			break;
		case RED_DUCK:
		case GREEN_DUCK:
		case BLUE_DUCK:
		case CYAN_DUCK:
		case MAGENTA_DUCK:
		case YELLOW_DUCK:
			bub = new DuckBubble(type, x, y);
			break;
		case FOAM:
			bub = new FoamBubble(type, x, y);
			break;
		case RAINBOW:
			bub = new RainbowBubble(type, x, y);
			break;
		case RAINBOW_BOOST:
			bub = new RainbowBoostBubble(type, x, y);
			break;
		case AIR:
			bub = new AirBubble(type, x, y);
			break;
		case MOLD:
			bub = new MoldBubble(type, x, y);
			break;
		case MINE:
			bub = new MineBubble(type, x, y);
			break;
		case VENT:
			bub = new VentBubble(type, x, y);
			break;
		// MAGIC is built as an ElectricBubble.
		case MAGIC:
			bub = new ElectricBubble(type, x, y);
			break;
		case SOAP:
			bub = new SoapBubble(type, x, y);
			break;
		// SPONGE and any type not listed above get the plain Bubble with its default hooks.
		case SPONGE:
		default:
			bub = new Bubble(type, x, y);
			break;
		}
		
		return bub;	
	}
}
