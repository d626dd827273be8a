/*
 * Runs a subclass's execute() only after a chain of checks passes: the manager and its config are
 * present, no sleep countdown is pending, prayer-only mode allows it, the preparation pause allows
 * it, and the current exploration stage is one of this task's activations. sleepWhile() arms the
 * countdown that run() uses up one call at a time.
 */
package gg.normetro.plugins.gauntlet.model;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.plugins.gauntlet.SquireGauntlet;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import lombok.Getter;
import net.unethicalite.client.Static;

public abstract class StagedTask extends Task
{
	protected final GauntletManager gauntletManager;
	@Getter
	private final Set<ExplorationStage> activations;

	/**
	 * sleepTicks drops by one per run() call, and incrementSleepTicks is the value it goes back to
	 * while the sleep condition is still true.
	 */
	private int sleepTicks, incrementSleepTicks;
	private BooleanSupplier sleepCondition;

	@Inject
	public StagedTask(GauntletManager gauntletManager, ExplorationStage... activations)
	{
		this.gauntletManager = gauntletManager;
		this.activations = new HashSet<>(Arrays.asList(activations));
	}

	public boolean run()
	{
		if (gauntletManager == null || gauntletManager.getConfig() == null)
		{
			return false;
		}

		// While the sleep condition holds, the sleep countdown is restarted
		if (sleepCondition != null && sleepCondition.getAsBoolean())
		{
			sleepTicks = incrementSleepTicks;
		}

		// Example: after sleepWhile(3, c), with c false from then on, three calls return false and
		// the fourth clears the sleep state and goes on.
		if (sleepTicks > 0)
		{
			sleepTicks--;
			return false;
		}
		else
		{
			sleepCondition = null;
			incrementSleepTicks = 0;
		}

		// The default prayerHandler() returns false, so in prayer-only mode only a subclass that
		// overrides it to return true gets past this point.
		if (gauntletManager.getConfig().onlyHandlePrayers() && !prayerHandler())
		{
			Static.getClient().setShowMouseCross(true);
			return false;
		}

		// A task listing BOSS_FIGHT among its stages still runs during the pause.
		if (SquireGauntlet.isPrepPaused() && !activations.contains(ExplorationStage.BOSS_FIGHT))
		{
			return false;
		}

		if (!activated())
		{
			return false;
		}

		return execute();
	}

	public abstract boolean execute();

	public void sleepWhile(int ticks, BooleanSupplier condition)
	{
		sleepTicks = ticks;
		sleepCondition = condition;
		incrementSleepTicks = ticks;
	}

	public boolean prayerHandler()
	{
		return false;
	}

	public boolean activated()
	{
		return activations.contains(gauntletManager.getExplorationStage());
	}

}
