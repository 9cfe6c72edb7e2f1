// Stand-in of the Spout API's GenericLabel: a line of text on the HUD, shown as its settings.
package org.getspout.spoutapi.gui;

public class GenericLabel
{
	private final String text;
	private Color color;
	private WidgetAnchor anchor = WidgetAnchor.TOP_LEFT;
	private int x, y;
	private boolean visible;

	public GenericLabel(String text)
	{
		this.text = text;
	}

	public void setTextColor(Color color)
	{
		this.color = color;
	}

	/**
	 * Ignores align and stores nothing, unlike Spout, where the label keeps its text alignment.
	 */
	public GenericLabel setAlign(WidgetAnchor align)
	{
		return this;
	}

	public void setAnchor(WidgetAnchor anchor)
	{
		this.anchor = anchor;
	}

	public void shiftXPos(int dx)
	{
		x += dx;
	}

	public void shiftYPos(int dy)
	{
		y += dy;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	@Override
	public String toString()
	{
		return "\"" + text + "\", " + color + ", " + anchor + ", at " + x + "," + y + (visible ? "" : ", hidden");
	}
}
