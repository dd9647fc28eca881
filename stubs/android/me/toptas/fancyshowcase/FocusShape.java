// Stand-in for the FancyShowCase library: the shape of the highlight drawn over the focused view.
package me.toptas.fancyshowcase;

public enum FocusShape { CIRCLE, ROUNDED_RECTANGLE }
