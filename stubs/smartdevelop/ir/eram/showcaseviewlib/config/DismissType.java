// Stand-in for the showcase guide view library's DismissType (no registry serves that library).
package smartdevelop.ir.eram.showcaseviewlib.config;

public enum DismissType {
    /**
     * A touch anywhere on the screen dismisses the guide.
     */
    anywhere
}
