/*
 * Per-enemy-type stats that Level reads: type, starting life, five damage values.
 */
package engine.world;

public class EnemyParameters 
{
	public byte enemyType;
	public byte startingLife;
	public byte damage[];
	public EnemyParameters()
   {
   	damage = new byte[5];
   }//public EnemyParameters()
}
