package proto;

import d.d.d.o_2;

/**
 * Declares nothing of its own. DetailMessage and its builder implement it.
 */
public interface DetailMessageOrBuilder extends
        o_2 {

}
