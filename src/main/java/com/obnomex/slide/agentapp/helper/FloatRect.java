/*
 * Plain holder for a rectangle's four float edges, visible within the package.
 */
package com.obnomex.slide.agentapp.helper;

public class FloatRect {
    float left;
    float top;
    float right;
    float bottom;
}
