/*
 * Holds a main entry point with an empty body, so running it does nothing.
 */
package com.pm.bios.app;

public class Snippet
{

	public static void main(String[] args)
	{
	}
}
