package com.dalmevel.neondash;

/**
 * Events reported to the sound system; the ordinal is used as a key into required sounds, so new
 * constants should go at the end to keep existing ordinals stable.
 */
public enum GameEvent {
	/**
	 * Placeholder event with no meaning of its own.
	 */
	nullEvent,
	
	playerEngineStart,
	playerEngineStop,
	
	/**
	 * Where noted, the carried object passed with fireEvent has the stated type; other events
	 * carry whatever the caller supplies.
	 */
	playerHitByPlasma, // carried obj = Plasma
	/**
	 * Start/Stop pairs bracket an ongoing effect, so every Start needs a matching Stop or its
	 * sound can keep running.
	 */
	playerHitByLaserStart,
	playerHitByLaserStop,
	playerHitByLeaperStart,
	playerHitByLeaperStop,

	playerDies,
	
	playerHealStart,
	playerHealStop,
	
	playerFlowStart,
	playerFlowStop,
	
	playerDamageStart,
	playerDamageStop,
	
	playerFiresPlasma,
	playerHeatsLaserStart,
	playerHeatsLaserStop,
	playerFiresLaserStart,
	playerFiresLaserStop,
	playerFiresGrenade,
	playerDetonatesGrenade,

	playerEntersLevel, // carried obj = Level
	playerExitsLevel, // carried obj = Level

	playerShieldStart,
	playerShieldStop,
	playerBoosterStart,
	playerBoosterStop,
	playerSetsSlot, // carried obj = ItemSlot
	playerChangesSlot, // carried obj = ItemSlot
	playerLifts, // carried obj = Interactable/Device
	
	droneEngineStart,
	droneEngineStop,
	/**
	 * The Float is how long the drone lingers after death.
	 */
	droneDies, // carried obj = Float (post mortem duration)
	droneFiresPlasma,
	
	miniDroneEngineStart,
	miniDroneEngineStop,
	miniDroneDies,
	miniDroneFiresBolt,
	
	turretDies,
	turretFiresPlasma,
	
	blenderDies,
	blenderFiresLaserStart,
	blenderFiresLaserStop,
	
	slicerEngineStart,
	slicerEngineStop,
	slicerDies,
	slicerFiresLaserStart,
	slicerFiresLaserStop,
	slicerHeatsLaserStart,
	slicerHeatsLaserStop,
	
	shockerDies,
	shockerHeatsBoltStart,
	shockerHeatsBoltStop,	
	shockerFiresBoltStart,
	shockerFiresBoltStop,
	
	spinnerEngineStart,
	spinnerEngineStop,
	spinnerDies,
	spinnerFiresPlasma,	
	spinnerFiresSequence,
	
	leaperEngineStart,
	leaperEngineStop,
	leaperDies,
	
	orbBerserkStarts,
	orbBerserkStops,
	orbEngineStart,
	orbEngineStop,
	orbDies,
	orbHitsShipStart,
	orbHitsShipStop,
	
	stickyPoleStarts,
	stickyPoleStops,
	
	bayStarts,
	bayStops,
	
	boss1EngineStart,
	boss1EngineStop,
	boss1Dies,	
	boss1FiresPlasma,
	boss1ReleasesPlasma,
	boss1HeatsPlasmaStart,
	boss1HeatsPlasmaStop,
	boss1HitByPlasma,
	
	boss2EngineStart,
	boss2EngineStop,
	boss2Dies,
	boss2FiresPlasma,
	boss2HitByPlasma,
	
	boss3EngineStart,
	boss3EngineStop,
	boss3Dies,
	boss3FiresPlasma,
	boss3FiresLaserStart,
	boss3FiresLaserStop,
	boss3HeatsLaserStart,
	boss3HeatsLaserStop,
	boss3HitByPlasma,
	
	zoneBlockingStart,	 // carried obj = Zone
	zoneBlockingStop, // carried obj = Zone	
	
	wallHitByPlasma, // carried obj = Intersection
	shipHitByPlasma, // carried obj = Intersection
	
	logoStart,
	logoStop,
	
	introStart,
	introStop,
	
	outroStart,
	outroStop,
	
	menuStart,
	menuStop,

	menuClickPlay,
	menuClick,
	
	levelRestart,
	levelStart,
	levelEnd,
	
	plasmaHitsPlasma, // carried obj = Pair<Plasma,Plasma>
	plasmaHitsGadget, // carried obj = Pair<Plasma,Gadget>
	/**
	 * The Float is the bounce angle measured against the forward direction.
	 */
	plasmaBounces, // carried obj = Float (angle with forward direction)
	
	postTriggersGroupStart, // carried obj = Group
	postTriggersGroupStop, // carried obj = Group

	episode1Start,
	episode1Stop,
	episode2Start,
	episode2Stop,
	episode3Start,
	episode3Stop,
	episode4Start,
	episode4Stop,

}
