/*
 * Sets up the main screen: builds the full-screen ad and starts loading it, then fills the
 * ViewPager with one page per entry of titles. The label arrays and the ad sit in static fields,
 * so other code reaches them through the class and not through an activity instance. The pager
 * adapter makes each page's fragment from its position, and getCount and getPageTitle both read
 * titles.
 */
package brivinix.com.trumpsoundboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The start of the app: one page for each sound category and one for the favorites. Each names
 * array holds the labels of one category screen, index i naming the clip mp3s[i] of that screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Order matters as well as content: a label inserted or moved here without the same change in
     * its screen's clip list moves every later cell onto a different clip. The tests fix the four
     * array lengths at 11, 16, 24 and 15.
     */
    public static String[] names1 = {"Mexico", "Ford is moving to Mexico", "Mexican government",
            "Mexico will pay", "Beat Mexico", "Can't beat Mexico", "Wall ten feet higher",
            "We will build that wall", "Who pays for the wall", "Mexico pays", "Love Mexicans"};
    public static String[] names4 = {"Small loan of a million dollars", "It can happen", "Really rich",
            "Made a lot of money", "We owe Japan", "To somebody from China", "We owe China", "Debt king",
            "Beat China", "Beating us economically", "Car factory", "Net worth", "Employ people",
            "Billions and billions", "Probably trillions", "Many millions"};
    public static String[] names5 = {"Greatest president", "Running for president",
            "A truly great leader", "We have losers", "American dream", "Crooked Hillary Clinton",
            "Such a nasty woman", "Get out and vote", "Take our country back, great again",
            "Look at those numbers", "Nobody will be tougher on ISIS", "Swamp", "Country in trouble",
            "I will bring it back", "Bigger", "Better", "And stronger", "I will be",
            "Our country needs", "Nobody like me", "Politicians", "All talk", "No action", "The Bushes"};
    public static String[] names7 = {"I don't believe that Hillary has the stamina",
            "What a beautiful baby", "Country going to hell", "Legally", "I love the police",
            "One hundred percent", "How stupid", "Ever", "Listen to this", "You're fired", "No clue",
            "Make America great again", "Huge", "Bing bong", "Bigly"};

    /**
     * Each onCreate replaces this with a fresh ad, so after a restart it refers to the new
     * activity's ad and not the old one.
     */
    public static InterstitialAd interstitial;

    /**
     * The length of titles sets the page count, five here. An entry added here without a matching
     * case in getItem becomes another favorites page.
     */
    String[] titles = {"Mexico", "Money", "Campaign", "Classics", "Favorites"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        interstitial = new InterstitialAd(this);
        // The load starts as soon as the activity is created, so the ad has the most time to
        // become ready before a screen checks isLoaded.
        interstitial.loadAd(new AdRequest.Builder().build());

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter keeps the fragments it has made in the fragment manager, so
                // getItem runs only the first time a position is needed.
                switch (position) {
                    case 0:
                        return new CategoryFragment();
                    case 1:
                        return new CategoryFragment4();
                    case 2:
                        return new CategoryFragment5();
                    case 3:
                        return new CategoryFragment7();
                    // With five titles, only position 4 reaches this branch.
                    default:
                        return new FavoritesFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Positions come from getCount, which is titles.length, so this index stays in
                // range.
                return titles[position];
            }
        });
    }
}
