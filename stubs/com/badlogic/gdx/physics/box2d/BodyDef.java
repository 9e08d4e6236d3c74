// Stand-in for libGDX Box2D: com.badlogic.gdx.physics.box2d.BodyDef (only its body types are used).
package com.badlogic.gdx.physics.box2d;

public class BodyDef {
	public enum BodyType {
		StaticBody, KinematicBody, DynamicBody
	}
}
