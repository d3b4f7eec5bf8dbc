/*
 * Declares an empty class; it has no fields or methods of its own.
 */
package com.privotix.unityplugin;

public class TaskBean {
}
