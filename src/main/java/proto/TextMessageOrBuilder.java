package proto;

import d.d.d.o_2;

/**
 * Declares nothing of its own. TextMessage and its builder implement it.
 */
public interface TextMessageOrBuilder extends
        o_2 {

}
