package gg.normetro.plugins.gauntlet.manager;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import lombok.Getter;

import net.runelite.api.NPC;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;

/**
 * Counts game ticks and keeps the waits that the tasks share, in ticks.
 */
@Singleton
public class GameTickManager
{
	private static final int EAT_TICKS = 3;
	private static final int DRINK_TICKS = 3;

	private final EventBus eventBus;

	/**
	 * Game ticks since the manager was registered.
	 */
	@Getter
	private int tickCount;

	private int tickWait;
	private int attackWait;
	private int foodWait;
	private int potionWait;

	/**
	 * The last lightning NPC that spawned.
	 */
	@Getter
	private NPC lightningSpawn;

	@Inject
	public GameTickManager(EventBus eventBus)
	{
		this.eventBus = eventBus;
	}

	public void register()
	{
		reset();
		eventBus.register(this);
	}

	public void unregister()
	{
		reset();
		eventBus.unregister(this);
	}

	private void reset()
	{
		tickCount = 0;
		tickWait = 0;
		attackWait = 0;
		foodWait = 0;
		potionWait = 0;
		lightningSpawn = null;
	}

	@Subscribe
	public void onGameTick(GameTick event)
	{
		tickCount++;
		tickWait = Math.max(0, tickWait - 1);
		attackWait = Math.max(0, attackWait - 1);
		foodWait = Math.max(0, foodWait - 1);
		potionWait = Math.max(0, potionWait - 1);
	}

	public void setTickWait(int ticks)
	{
		tickWait = ticks;
	}

	public boolean isTickWaiting()
	{
		return tickWait > 0;
	}

	public void attack(int ticks)
	{
		attackWait = ticks;
	}

	public boolean isAttackWaiting()
	{
		return attackWait > 0;
	}

	public void eat()
	{
		foodWait = EAT_TICKS;
	}

	public boolean isFoodWaiting()
	{
		return foodWait > 0;
	}

	public void drinkPotion()
	{
		potionWait = DRINK_TICKS;
	}

	public boolean isPotionWaiting()
	{
		return potionWait > 0;
	}

	public void setLightningSpawn(NPC npc)
	{
		lightningSpawn = npc;
	}
}
