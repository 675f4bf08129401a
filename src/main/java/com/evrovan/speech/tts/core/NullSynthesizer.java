/*
 * Synthesizer whose init and destroy do nothing and whose constructor ignores the builder it is
 * given; its builder's build performs no callback check.
 */
package com.evrovan.speech.tts.core;

public class NullSynthesizer extends CallbackForwarder {
    
    private NullSynthesizer(NullSynthesizerBuilder builder) {
    
    }
    
    @Override
    public void init(Object params) {
    
    }
    
    @Override
    public void destroy(Object params) {
    
    }
    
    public static class NullSynthesizerBuilder extends CallbackBuilder<NullSynthesizerBuilder> {
        
        public NullSynthesizer build() {
            return new NullSynthesizer(this);
        }
    }
}
