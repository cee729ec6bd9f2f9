// Stand-in for the loader's extension-point marker: what a ModContainer may hold per class.
package net.neoforged.fml;

public interface IExtensionPoint {
}
