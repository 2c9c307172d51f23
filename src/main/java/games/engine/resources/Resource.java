/*
 * Caches a lazily loaded value. load calls doLoad only while value is null, so a null result is
 * retried on the next call. unload hands the value to doUnload and clears it, while discard drops
 * the reference without calling doUnload.
 */
package games.engine.resources;

public abstract class Resource<T> {
	/** The resource */
    public T value=null;
    public final String name;
    
    public Resource(String name) {
    	this.name = name;
    }

    public T load() {
        if( value == null )
            value = doLoad();

        return value;
    }

    public void unload() {
        if( value != null ) {
            doUnload(value);
            value = null;
        }
    }

    public void discard() {
        value = null;
    }

    protected abstract T doLoad();
    protected abstract void doUnload( T loaded );
}
