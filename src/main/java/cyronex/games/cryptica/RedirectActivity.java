/*
 * Adds nothing to MasterActivity; all of its behaviour comes from the base class.
 */
package cyronex.games.cryptica;

import infrastructure.game.activities.MasterActivity;

public class RedirectActivity extends MasterActivity
{

}
