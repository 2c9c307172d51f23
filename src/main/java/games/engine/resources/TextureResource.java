/*
 * Loads textures for the resource system and offers static helpers that build them with set
 * filtering and wrapping. The image flag picks between two loaders. Images clamp at their edges,
 * while plain textures repeat. Both loaders default to mipmapping when given only a name.
 * Unloading disposes the texture.
 */
package games.engine.resources;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;

import games.engine.render.Texture;

public class TextureResource extends Resource<Texture> {
    boolean image;
    
    public TextureResource(String name, boolean image) {
        super(name);
        this.image=image;
    }
    
    @Override
    protected Texture doLoad() {
        // The flag is fixed at construction, so one resource always uses the same loader.
        return image ? loadImage(name) : loadTexture(name);
    }

    @Override
    protected void doUnload(Texture tex) {
        tex.dispose();
    }

    public static Texture loadImage(String name) {
        return loadImage(name, true);
    }

    public static Texture loadImage(String name, boolean mipmap) {
        return loadImage(Gdx.files.internal(name), mipmap);
    }
    
    public static Texture loadImage(FileHandle file) {
        return loadImage(file, true);
    }
    
    public static Texture loadImage(FileHandle file, boolean mipmap) {
        Texture tex = new Texture(file, mipmap);
        // With mipmap true, minification is trilinear and magnification linear; with false, both
        // use nearest sampling.
        tex.setFilter(mipmap ? TextureFilter.MipMapLinearLinear : TextureFilter.Nearest,
                mipmap ? TextureFilter.Linear : TextureFilter.Nearest);
        tex.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
        return tex;
    }
    
    public static Texture loadImage(Pixmap pixmap, boolean mipmap) {
        // Same filter and clamp settings as the file-based image loader, applied to pixels already
        // in memory.
        Texture tex = new Texture(pixmap, mipmap);
        tex.setFilter(mipmap ? TextureFilter.MipMapLinearLinear : TextureFilter.Nearest,
                mipmap ? TextureFilter.Linear : TextureFilter.Nearest);
        tex.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
        return tex;
    }
    
    public static Texture loadTexture(String name) {
        return loadTexture(Gdx.files.internal(name));
    }
    
    public static Texture loadTexture(FileHandle file) {
        return loadTexture(file, true);
    }

    public static Texture loadTexture(FileHandle file, boolean mipmap) {
        Texture tex = new Texture(file, mipmap);
        tex.setFilter(mipmap ? TextureFilter.MipMapLinearLinear : TextureFilter.Nearest,
                mipmap ? TextureFilter.Linear : TextureFilter.Nearest);
        // Repeat wrapping on both axes is the only difference from loadImage(FileHandle, boolean).
        tex.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
        return tex;
    }
}
