package infrastructure.game.registry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LiteEditionTest
{
	@Test
	public void liteByPackageNameOrForced()
	{
		LiteEdition.forceLite = false;
		assertTrue(LiteEdition.isLite("cyronex.games.cryptica.lite"));
		assertFalse(LiteEdition.isLite("cyronex.games.cryptica"));
		LiteEdition.forceLite = true;
		assertTrue(LiteEdition.isLite("cyronex.games.cryptica"));
		// the lite scores are carried over by package name alone
		assertFalse(LiteEdition.containsLite("cyronex.games.cryptica"));
		assertTrue(LiteEdition.containsLite("cyronex.games.cryptica.lite"));
		LiteEdition.forceLite = false;
	}
}
