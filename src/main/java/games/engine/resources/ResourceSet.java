/*
 * Groups resources and can load them all at once, recording the fraction done where another thread
 * can poll it through progress().
 */
package games.engine.resources;

import games.util.ProgressTask;

import java.util.HashSet;

public class ResourceSet implements ProgressTask {
    HashSet<Resource<?>> resources = new HashSet<Resource<?>>();
    volatile float progress = 0;

    public <T extends Resource<?>> T add( T res ) {
        if( res != null )
            resources.add( res );
        return res;
    }
    
    /**
     * Copies the other set's members as they are now; resources added to it later are not picked
     * up.
     */
    public <T extends ResourceSet> T add( T set ) {
        if( set != null )
            resources.addAll( set.resources );
        return set;
    }
    
    public void forceLoad() {
        progress = 0;
        int cnt = 0;
        for( Resource<?> resource : resources ) {
            resource.load();
            cnt++;
            // With 4 resources, progress goes 0.25, 0.5, 0.75 and 1, while an empty set leaves it
            // at 0. The field is volatile, so a polling thread sees each step.
            progress = cnt * 1f / resources.size();
        }
    }

    @Override
    public float progress() {
        return progress;
    }
}
