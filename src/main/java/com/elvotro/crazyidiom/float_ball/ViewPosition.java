package com.elvotro.crazyidiom.float_ball;

/**
 * Contract for reading a position as an int array and moving to a given x and y.
 */
public interface ViewPosition {

    int[] getPosition();

    void setPosition(int x, int y);
}
