/*
 * Six-slot AudioBookThreeCard whose constructors both set the inherited hideCategory flag after
 * the parent constructor runs.
 */
package app.welrivan;

/**
 * 6本封面样式
 */
public class AudioBookSixCard extends AudioBookThreeCard{

    public AudioBookSixCard() {
        super();
        hideCategory = true ;
    }

    public AudioBookSixCard(boolean listenMode){
        super(listenMode);
        hideCategory = true ;
    }
    @Override
    public int getPageSize() {
        return 6;
    }
}
