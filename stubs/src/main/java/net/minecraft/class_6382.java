// Stand-in for the game's NarrationMessageBuilder (class_6382): receives a widget's narration; unused here.
package net.minecraft;

public interface class_6382 {}
