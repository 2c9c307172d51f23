/*
 * Moves the set of loaded resources to match the set of required ones. Callers add requirements,
 * singly or from a ResourceSet, and then call loadRequirements. That call unloads resources no
 * longer needed, loads the new ones, and swaps the two sets.
 */
package games.engine.resources;

import java.util.HashSet;

public class ResourceManager {
    HashSet<Resource<?>> loadedResources = new HashSet<Resource<?>>();
    HashSet<Resource<?>> requiredResources = new HashSet<Resource<?>>();

    public HashSet<Resource<?>> getRequiredResources() {
        return new HashSet<Resource<?>>( requiredResources );
    }
    
    public void discardRequiredResources() {
        requiredResources.clear();
    }

    public void addRequirement( ResourceSet set ) {
        for( Resource<?> res : set.resources ) addRequirement( res );
    }

    public void addRequirement( Resource<?> res ) {
        requiredResources.add( res );
    }

    /**
     * Afterwards the loaded set holds exactly the required resources and the requirement set is
     * empty. Requirements must therefore be added again before the next call, or everything is
     * unloaded.
     */
    public void loadRequirements() {
        /* Unload unused resources */
        for( Resource<?> res : loadedResources ) {
            if( !requiredResources.contains( res ) ) res.unload();
        }

        System.gc();

        /* Load required resources */
        for( Resource<?> res : requiredResources ) {
            if( !loadedResources.contains( res ) ) res.load();
        }

        /* Swap sets */
        loadedResources.clear();
        HashSet<Resource<?>> tmp = loadedResources;
        loadedResources = requiredResources;
        requiredResources = tmp;
    }
}
