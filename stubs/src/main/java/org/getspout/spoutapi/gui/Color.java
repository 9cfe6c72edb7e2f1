// Stand-in of the Spout API's Color: red, green, blue and alpha from 0 to 1.
package org.getspout.spoutapi.gui;

public record Color(float red, float green, float blue, float alpha)
{
}
