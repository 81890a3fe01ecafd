// Stand-in for JSR-184's Object3D (no registry serves JSR-184): the element type of what Loader.load returns.
package javax.microedition.m3g;

public abstract class Object3D {
}
