// Stand-in of the Spout API's WidgetAnchor: the nine points of the screen a widget is placed from.
package org.getspout.spoutapi.gui;

public enum WidgetAnchor
{
	TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER_CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
}
