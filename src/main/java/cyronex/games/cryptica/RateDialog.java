/*
 * Shows a full-screen prompt asking the player to rate the game, with a later button handled by
 * RateLaterListener and a rate button handled by RateMarketListener. The constructor needs a
 * MasterGameActivity whose application context is a MasterContext, since both are cast directly
 * and the casts throw otherwise. Creating the view also reschedules the next prompt, which
 * GameplayScreen.onFirstFrame reads back.
 */
package cyronex.games.cryptica;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.activities.MasterGameActivity;
import infrastructure.game.registry.Registry;
import infrastructure.game.assets.TypefaceCache;

public final class RateDialog extends Dialog
{
    MasterContext masterContext;
    MasterGameActivity gameActivity;
    Context context;

    public RateDialog(final Context context)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        masterContext = (MasterContext) context.getApplicationContext();
        gameActivity = (MasterGameActivity) context;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.rateDialog);
        ImageView rateLater = findViewById(ViewIds.rateLater);
        ImageView rateNow = findViewById(ViewIds.rateNow);
        // One cached typeface and white text are applied to all three title views.
        Typeface typeface = TypefaceCache.getTypeface(masterContext, "columbiarandombold.otf");
        TextView titleOne = findViewById(ViewIds.rateTextOne);
        TextView titleTwo = findViewById(ViewIds.rateTextTwo);
        TextView titleThree = findViewById(ViewIds.rateTextThree);
        titleOne.setTypeface(typeface);
        titleOne.setTextColor(Color.WHITE);
        titleTwo.setTypeface(typeface);
        titleTwo.setTextColor(Color.WHITE);
        titleThree.setTypeface(typeface);
        titleThree.setTextColor(Color.WHITE);
        // RateNext is written each time the dialog is created, before any button is pressed,
        // pushing the next prompt 8 levels on: with 12 levels completed it becomes "20".
        int rateNextAt = GameContext.levelScreen.statsBefore.completedLevels + 8;
        Registry.store.putString("RateNext", String.valueOf(rateNextAt));
        rateLater.setOnTouchListener(new RateLaterListener(this));
        rateNow.setOnTouchListener(new RateMarketListener(this));
    }
}
