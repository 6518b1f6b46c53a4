/*
 * Draws a horizontal row of up to two numbers of at most three digits, built from per-digit
 * sprites and optional side parts, centred between given left and right bounds. The constructor
 * makes ten digit sprites for each of six digit places, plus extra parts that depend on the sprite
 * set. setNumbers() and configure() only store state. layout() measures the row with the same
 * visibility rules submit() uses, sets x so the row is centred, then calls submit(). submit()
 * queues each visible sprite on Registry.renderQueue from left to right, moving a cursor by each
 * sprite's width.
 */
package cyronex.games.cryptica;

import infrastructure.game.activities.MasterContext;
import infrastructure.game.registry.Registry;
import infrastructure.game.sprite.Node;
import infrastructure.game.sprite.SpriteFactory;

/**
 * A Node whose own width and x are written by layout(), so other code can read the row's measured
 * size and left edge after layout() runs.
 */
public final class PartRowLayout extends Node
{
	/**
	 * Set by configure() and may be null. Despite the name, submit() places it straight after
	 * leadingPart and before the head part and digits. It is centred vertically within the stored
	 * bounds rather than placed at y.
	 */
	Node trailingPart;
	/**
	 * This class only reads this field. When non-null it is the first element of the row and is
	 * centred vertically like trailingPart.
	 */
	Node leadingPart;
	/**
	 * The gap added after the leading, trailing, head and tail parts. It is never added between
	 * digits, so the digits of one number sit edge to edge.
	 */
	int spacing;
	/**
	 * The gap between the primary ones digit and whatever the extras add after it (mid part, tail
	 * part, secondary digits).
	 */
	int innerSpacing;
	/**
	 * Only the last three decimal digits are shown, because layout() and submit() take the value
	 * modulo 1000; for example, 1234 is drawn as 234.
	 */
	int primaryNumber;
	int secondaryNumber;
	/**
	 * configure() always resets this to false, so the primary number drops its leading zeros
	 * unless other code sets the field directly.
	 */
	boolean showZeroPrimary;
	boolean showZeroSecondary;
	/**
	 * When false, the row ends at the primary ones digit and the secondary number, mid part and
	 * tail part are neither measured nor queued.
	 */
	boolean showExtras;
	/**
	 * The four bounds are saved by layout() so submit() can later centre the leading and trailing
	 * parts vertically between boundTop and boundBottom.
	 */
	float boundLeft;
	float boundRight;
	float boundTop;
	float boundBottom;
	/**
	 * One array per digit place, indexed by digit value 0 to 9. Each place has its own sprites, so
	 * the same digit can appear in several places at once; for example, 555 uses three separate
	 * nodes, each at its own position.
	 */
	public Node[] primaryHundreds;
	public Node[] primaryTens;
	public Node[] primaryOnes;
	public Node[] secondaryHundreds;
	public Node[] secondaryTens;
	public Node[] secondaryOnes;
	/**
	 * Created only for sprite set 0. When extras are on, it is drawn between the primary and
	 * secondary numbers with no spacing after it.
	 */
	Node midPart;
	/**
	 * Created only for sprite set 1 and drawn before the primary digits, followed by spacing.
	 */
	Node headPart;
	/**
	 * Created only for sprite set 1. When extras are on, it is drawn after the primary number and
	 * followed by spacing before the secondary digits.
	 */
	Node tailPart;

	/**
	 * spriteSet selects the sprite set: 0 uses the main sheet and adds midPart, 1 uses the level
	 * sheet and adds headPart and tailPart. Any other value leaves the digit arrays full of nulls, and layout()
	 * and submit() would then fail on the ones digit, so callers pass only 0 or 1.
	 */
	public PartRowLayout(MasterContext context, int spriteSet) {
		super(context);
		// Every array has exactly ten slots, one for each decimal digit, so a digit value can be
		// used directly as the index.
		this.primaryHundreds = new Node[10];
		this.primaryTens = new Node[10];
		this.primaryOnes = new Node[10];
		this.secondaryHundreds = new Node[10];
		this.secondaryTens = new Node[10];
		this.secondaryOnes = new Node[10];
		if (spriteSet == 0) {
			// Slot i gets frame 43 + i, so the array index equals the digit shown.
			// Registry.largeScreen is read only here, at construction, to choose between the large
			// and small sheet; changing it later does not swap sprites already made.
			this.primaryHundreds[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 43);
			this.primaryHundreds[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 44);
			this.primaryHundreds[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 45);
			this.primaryHundreds[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 46);
			this.primaryHundreds[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 47);
			this.primaryHundreds[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 48);
			this.primaryHundreds[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 49);
			this.primaryHundreds[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 50);
			this.primaryHundreds[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 51);
			this.primaryHundreds[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 52);
			this.primaryTens[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 43);
			this.primaryTens[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 44);
			this.primaryTens[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 45);
			this.primaryTens[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 46);
			this.primaryTens[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 47);
			this.primaryTens[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 48);
			this.primaryTens[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 49);
			this.primaryTens[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 50);
			this.primaryTens[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 51);
			this.primaryTens[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 52);
			this.primaryOnes[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 43);
			this.primaryOnes[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 44);
			this.primaryOnes[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 45);
			this.primaryOnes[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 46);
			this.primaryOnes[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 47);
			this.primaryOnes[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 48);
			this.primaryOnes[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 49);
			this.primaryOnes[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 50);
			this.primaryOnes[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 51);
			this.primaryOnes[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 52);
			this.secondaryHundreds[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 43);
			this.secondaryHundreds[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 44);
			this.secondaryHundreds[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 45);
			this.secondaryHundreds[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 46);
			this.secondaryHundreds[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 47);
			this.secondaryHundreds[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 48);
			this.secondaryHundreds[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 49);
			this.secondaryHundreds[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 50);
			this.secondaryHundreds[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 51);
			this.secondaryHundreds[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 52);
			this.secondaryTens[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 43);
			this.secondaryTens[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 44);
			this.secondaryTens[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 45);
			this.secondaryTens[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 46);
			this.secondaryTens[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 47);
			this.secondaryTens[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 48);
			this.secondaryTens[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 49);
			this.secondaryTens[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 50);
			this.secondaryTens[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 51);
			this.secondaryTens[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 52);
			this.secondaryOnes[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 43);
			this.secondaryOnes[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 44);
			this.secondaryOnes[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 45);
			this.secondaryOnes[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 46);
			this.secondaryOnes[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 47);
			this.secondaryOnes[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 48);
			this.secondaryOnes[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 49);
			this.secondaryOnes[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 50);
			this.secondaryOnes[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 51);
			this.secondaryOnes[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 52);
		}
		else if (spriteSet == 1) {
			// Sprite set 1 uses the level sheet, where slot i gets frame 57 + i, again keeping the
			// index equal to the digit.
			this.primaryHundreds[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 57);
			this.primaryHundreds[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 58);
			this.primaryHundreds[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 59);
			this.primaryHundreds[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 60);
			this.primaryHundreds[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 61);
			this.primaryHundreds[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 62);
			this.primaryHundreds[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 63);
			this.primaryHundreds[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 64);
			this.primaryHundreds[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 65);
			this.primaryHundreds[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 66);
			this.primaryTens[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 57);
			this.primaryTens[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 58);
			this.primaryTens[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 59);
			this.primaryTens[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 60);
			this.primaryTens[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 61);
			this.primaryTens[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 62);
			this.primaryTens[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 63);
			this.primaryTens[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 64);
			this.primaryTens[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 65);
			this.primaryTens[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 66);
			this.primaryOnes[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 57);
			this.primaryOnes[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 58);
			this.primaryOnes[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 59);
			this.primaryOnes[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 60);
			this.primaryOnes[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 61);
			this.primaryOnes[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 62);
			this.primaryOnes[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 63);
			this.primaryOnes[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 64);
			this.primaryOnes[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 65);
			this.primaryOnes[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 66);
			this.secondaryHundreds[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 57);
			this.secondaryHundreds[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 58);
			this.secondaryHundreds[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 59);
			this.secondaryHundreds[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 60);
			this.secondaryHundreds[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 61);
			this.secondaryHundreds[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 62);
			this.secondaryHundreds[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 63);
			this.secondaryHundreds[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 64);
			this.secondaryHundreds[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 65);
			this.secondaryHundreds[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 66);
			this.secondaryTens[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 57);
			this.secondaryTens[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 58);
			this.secondaryTens[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 59);
			this.secondaryTens[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 60);
			this.secondaryTens[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 61);
			this.secondaryTens[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 62);
			this.secondaryTens[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 63);
			this.secondaryTens[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 64);
			this.secondaryTens[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 65);
			this.secondaryTens[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 66);
			this.secondaryOnes[0] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 57);
			this.secondaryOnes[1] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 58);
			this.secondaryOnes[2] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 59);
			this.secondaryOnes[3] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 60);
			this.secondaryOnes[4] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 61);
			this.secondaryOnes[5] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 62);
			this.secondaryOnes[6] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 63);
			this.secondaryOnes[7] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 64);
			this.secondaryOnes[8] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 65);
			this.secondaryOnes[9] = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 66);
		}
		if (spriteSet == 0) {
			// The mid part comes from the same sheet as the set 0 digits, so its size matches
			// theirs.
			this.midPart = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeSheet : ImageIds.smallSheet, 53);
		}
		else if (spriteSet == 1) {
			// The head part starts on frame 68. GameContext.packageNumber 1 to 4 then picks frame
			// 68 to 71. Any other package number leaves frame 68 from createSprite in place.
			this.headPart = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 68);
			if (GameContext.packageNumber == 1) {
				this.headPart.setSprite(Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 68, true);
			}
			else if (GameContext.packageNumber == 2) {
				this.headPart.setSprite(Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 69, true);
			}
			else if (GameContext.packageNumber == 3) {
				this.headPart.setSprite(Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 70, true);
			}
			else if (GameContext.packageNumber == 4) {
				this.headPart.setSprite(Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 71, true);
			}
			// The tail part is created with one fixed frame whatever the package number.
			this.tailPart = SpriteFactory.createSprite(context, Registry.largeScreen ? ImageIds.largeLevelSheet : ImageIds.smallLevelSheet, 72);
		}
	}

	/**
	 * Must run after setNumbers() and configure(), because the width depends on the numbers, the
	 * zero flags, the spacings and the extras flag. The bounds are kept so submit() can centre the
	 * leading and trailing parts vertically.
	 */
	public final void layout(float boundLeft, float boundRight, float boundTop, float boundBottom) {
		this.boundLeft = boundLeft;
		this.boundRight = boundRight;
		this.boundTop = boundTop;
		this.boundBottom = boundBottom;
		// The width is rebuilt from zero on every call, so a number with fewer digits shrinks the
		// row again. Each branch below mirrors a placement step in submit(); if the two disagree,
		// the row is no longer centred.
		this.width = 0.0f;
		// Each side part counts its own width plus one spacing, matching the cursor advance in
		// submit().
		if (this.leadingPart != null) {
			this.width += this.leadingPart.width + this.spacing;
		}
		if (this.trailingPart != null) {
			this.width += this.trailingPart.width + this.spacing;
		}
		// split both numbers into hundreds, tens and ones digits
		final int primary = this.primaryNumber % 1000;
		// For example, 234 gives hundred (234 - 34) / 100 = 2, ten (234 - 200 - 4) / 10 = 3 and
		// one 234 - 200 - 30 = 4. The numbers are expected to be 0 or more, since Java's % keeps
		// the sign and a negative value would give a negative array index.
		final int primaryHundred = (primary - primary % 100) / 100;
		final int primaryTen = (primary - primaryHundred * 100 - primary % 10) / 10;
		final int primaryOne = primary - primaryHundred * 100 - primaryTen * 10;
		// The secondary number is split the same way, so it too is limited to its last three
		// digits.
		final int secondary = this.secondaryNumber % 1000;
		final int secondaryHundred = (secondary - secondary % 100) / 100;
		final int secondaryTen = (secondary - secondaryHundred * 100 - secondary % 10) / 10;
		final int secondaryOne = secondary - secondaryHundred * 100 - secondaryTen * 10;
		// The head part is measured after the side parts and before the digits, in the same order
		// submit() places them.
		if (this.headPart != null) {
			this.width = this.width + this.headPart.width + this.spacing;
		}
		// A leading zero digit is left out unless its zero flag is set. The ones digit is always
		// counted, so a number of 0 still shows one "0".
		if (primaryHundred != 0 || (primaryHundred == 0 && this.showZeroPrimary)) {
			this.width += this.primaryHundreds[primaryHundred].width;
		}
		// The tens digit is also shown whenever the hundreds digit is non-zero, so an inner zero
		// is kept. Primary 105 counts all three digits, while primary 5 counts only the ones
		// digit.
		if (primaryTen != 0 || primaryHundred != 0 || (primaryTen == 0 && this.showZeroPrimary)) {
			this.width += this.primaryTens[primaryTen].width;
		}
		this.width += this.primaryOnes[primaryOne].width;
		if (this.showExtras) {
			// innerSpacing is counted only under extras. submit() advances by it after the primary
			// ones digit in every case, but with extras off nothing is placed after that, so the
			// measured width still matches what is drawn.
			this.width += this.innerSpacing;
			if (this.midPart != null) {
				this.width += this.midPart.width;
			}
			if (this.tailPart != null) {
				// The tail part adds its width and one spacing, matching submit(). The mid part
				// adds no spacing.
				this.width = this.width + this.tailPart.width + this.spacing;
			}
			if (secondaryHundred != 0 || (secondaryHundred == 0 && this.showZeroSecondary)) {
				this.width += this.secondaryHundreds[secondaryHundred].width;
			}
			if (secondaryTen != 0 || secondaryHundred != 0 || (secondaryTen == 0 && this.showZeroSecondary)) {
				this.width += this.secondaryTens[secondaryTen].width;
			}
			// The last digit adds no trailing gap, so the row's right edge is the right edge of
			// this digit.
			this.width += this.secondaryOnes[secondaryOne].width;
		}
		// Centres the row horizontally. For example, bounds 0 to 200 with width 80 give x = (200 -
		// 0 - 80) / 2 + 0 = 60, leaving 60 on each side. A row wider than the bounds gets x below
		// boundLeft and overhangs both sides equally.
		this.x = (boundRight - boundLeft - this.width) / 2.0f + boundLeft;
		// submit() runs right away, so the new positions are queued in the same call as the new
		// measurement.
		this.submit();
	}

	/**
	 * Only stores the numbers. Nothing is redrawn until layout() or submit() runs.
	 */
	public final void setNumbers(int primaryNumber, int secondaryNumber) {
		this.primaryNumber = primaryNumber;
		this.secondaryNumber = secondaryNumber;
	}

	/**
	 * Must be called before layout() so the width includes the new spacings and flags. A null
	 * trailingPart simply removes that part from both the measure and the drawing.
	 */
	public final void configure(boolean showZeroSecondary, boolean showExtras, int spacing, int innerSpacing, Node trailingPart) {
		this.trailingPart = trailingPart;
		this.showZeroPrimary = false;
		this.showZeroSecondary = showZeroSecondary;
		this.showExtras = showExtras;
		this.spacing = spacing;
		this.innerSpacing = innerSpacing;
	}

	@Override
	public final void submit() {
		// A local cursor starting at the x centred by layout(). Calling submit() before any
		// layout() starts from whatever x the node already had.
		float x = this.x;
		if (this.leadingPart != null) {
			// Side parts are queued with the one-argument add, unlike the other sprites. They also
			// do not take this row's alpha.
			Registry.renderQueue.add(this.leadingPart);
			// Vertical centring within the stored bounds; for example, top 0, bottom 100 and
			// height 40 give y = (100 - 0 - 40) / 2 + 0 = 30.
			this.leadingPart.setPosition(x, (this.boundBottom - this.boundTop - this.leadingPart.height) / 2.0f + this.boundTop);
			x += this.leadingPart.width + this.spacing;
		}
		if (this.trailingPart != null) {
			// The trailing part is placed right after the leading part, using the same vertical
			// centring, and advances the cursor by its width plus spacing.
			Registry.renderQueue.add(this.trailingPart);
			this.trailingPart.setPosition(x, (this.boundBottom - this.boundTop - this.trailingPart.height) / 2.0f + this.boundTop);
			x += this.trailingPart.width + this.spacing;
		}
		// split both numbers into hundreds, tens and ones digits
		final int primary = this.primaryNumber % 1000;
		final int primaryHundred = (primary - primary % 100) / 100;
		final int primaryTen = (primary - primaryHundred * 100 - primary % 10) / 10;
		final int primaryOne = primary - primaryHundred * 100 - primaryTen * 10;
		final int secondary = this.secondaryNumber % 1000;
		int secondaryHundred = (secondary - secondary % 100) / 100;
		final int secondaryTen = (secondary - secondaryHundred * 100 - secondary % 10) / 10;
		final int secondaryOne = secondary - secondaryHundred * 100 - secondaryTen * 10;
		if (this.headPart != null) {
			// From here on, each part is placed at the row's own y and copies the row's alpha, so
			// fading the row fades the head part and the digits together.
			Registry.renderQueue.add(this.headPart, 0, 0);
			this.headPart.setPosition(x, this.y);
			this.headPart.alpha = this.alpha;
			x += this.headPart.width + this.spacing;
		}
		if (primaryHundred != 0 || (primaryHundred == 0 && this.showZeroPrimary)) {
			// The digit value selects which of the ten hundreds sprites is queued. Only one sprite
			// per place is queued each call.
			Registry.renderQueue.add(this.primaryHundreds[primaryHundred], 0, 0);
			this.primaryHundreds[primaryHundred].setPosition(x, this.y);
			this.primaryHundreds[primaryHundred].alpha = this.alpha;
			x += this.primaryHundreds[primaryHundred].width;
		}
		// Same rule as in layout(): shown when non-zero, when the hundreds digit is non-zero, or
		// when zeros are forced.
		if (primaryTen != 0 || primaryHundred != 0 || (primaryTen == 0 && this.showZeroPrimary)) {
			Registry.renderQueue.add(this.primaryTens[primaryTen], 0, 0);
			this.primaryTens[primaryTen].setPosition(x, this.y);
			this.primaryTens[primaryTen].alpha = this.alpha;
			x += this.primaryTens[primaryTen].width;
		}
		// The ones digit is always queued, so a primary number of 0 is drawn as a single zero.
		Registry.renderQueue.add(this.primaryOnes[primaryOne], 0, 0);
		this.primaryOnes[primaryOne].setPosition(x, this.y);
		this.primaryOnes[primaryOne].alpha = this.alpha;
		// innerSpacing is added after the ones digit, before the extras test below.
		x += this.primaryOnes[primaryOne].width + this.innerSpacing;
		// With extras off, nothing after the primary ones digit is queued, even if the secondary
		// number is set.
		if (this.showExtras) {
			// With sprite set 0 only the mid part exists and with set 1 only the tail part does,
			// so at most one of these two blocks draws for an object made with either set.
			if (this.midPart != null) {
				Registry.renderQueue.add(this.midPart, 0, 0);
				this.midPart.setPosition(x, this.y);
				this.midPart.alpha = this.alpha;
				x += this.midPart.width;
			}
			// The tail part advances by its width plus spacing, matching the width layout()
			// counted for it.
			if (this.tailPart != null) {
				Registry.renderQueue.add(this.tailPart, 0, 0);
				this.tailPart.setPosition(x, this.y);
				this.tailPart.alpha = this.alpha;
				x += this.tailPart.width + this.spacing;
			}
			// Hundreds and tens are shown only when they are not leading zeros, unless
			// showZeroSecondary is set. For example, secondary 7 with the flag off shows just "7",
			// 105 shows "105", and with the flag on 7 shows "007".
			if (secondaryHundred != 0 || (secondaryHundred == 0 && this.showZeroSecondary)) {
				Registry.renderQueue.add(this.secondaryHundreds[secondaryHundred], 0, 0);
				this.secondaryHundreds[secondaryHundred].setPosition(x, this.y);
				this.secondaryHundreds[secondaryHundred].alpha = this.alpha;
				x += this.secondaryHundreds[secondaryHundred].width;
			}
			if (secondaryTen != 0 || secondaryHundred != 0 || (secondaryTen == 0 && this.showZeroSecondary)) {
				Registry.renderQueue.add(this.secondaryTens[secondaryTen], 0, 0);
				this.secondaryTens[secondaryTen].setPosition(x, this.y);
				this.secondaryTens[secondaryTen].alpha = this.alpha;
				x += this.secondaryTens[secondaryTen].width;
			}
			// The cursor is not advanced after the last digit, because nothing follows it.
			Registry.renderQueue.add(this.secondaryOnes[secondaryOne], 0, 0);
			this.secondaryOnes[secondaryOne].setPosition(x, this.y);
			this.secondaryOnes[secondaryOne].alpha = this.alpha;
		}
	}
}
