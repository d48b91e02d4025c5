package cip.app;

/******************************************************************************
class:      AnimatedGraphicIF

Marker interface for animated graphics.
 *****************************************************************************/
public interface AnimatedGraphicIF {}
