// Stand-in for AndEngine (GLES2): org.andengine.util.SAXUtils, typed reads of XML attributes.
package org.andengine.util;

import org.xml.sax.Attributes;

public final class SAXUtils {
	private SAXUtils() {
	}

	private static String getAttributeOrThrow(final Attributes attributes, final String name) {
		final String value = attributes.getValue(name);
		if (value == null) {
			throw new IllegalArgumentException("No value found for attribute: '" + name + "'");
		}
		return value;
	}

	public static int getIntAttributeOrThrow(final Attributes attributes, final String name) {
		return Integer.parseInt(getAttributeOrThrow(attributes, name));
	}

	public static int getIntAttribute(final Attributes attributes, final String name, final int defaultValue) {
		final String value = attributes.getValue(name);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public static float getFloatAttributeOrThrow(final Attributes attributes, final String name) {
		return Float.parseFloat(getAttributeOrThrow(attributes, name));
	}

	public static boolean getBooleanAttribute(final Attributes attributes, final String name, final boolean defaultValue) {
		final String value = attributes.getValue(name);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
