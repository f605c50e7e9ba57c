package br.ime.usp.mac5855.otimizacao.exemplos;

import br.ime.usp.mac5855.otimizacao.Dominio;
import br.ime.usp.mac5855.otimizacao.FuncaoDeCusto;
import br.ime.usp.mac5855.otimizacao.Otimizador;
import br.ime.usp.mac5855.otimizacao.Resultado;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Este exemplo consiste em otimizar o processo de compra de vários vôos para
 * uma viagem em grupo que parte de várias origens diferentes para um mesmo
 * destino. Para simplificar o problema assume-se que a viagem de volta é feita
 * no mesmo dia. O objetivo é
 * minimizar o tempo que o grupo passará no aeroporto, o tempo que os
 * indivíduos do grupo
 * tem que esperar pelos seus voos e o preço total das passagens.  
 *
 */
public class ViagemEmGrupo implements FuncaoDeCusto {

	/**
	 * The second column is the airport code that is joined with destino to build flight keys.
	 */
	private String[][] pessoasEOrigens = {
			{ "Seymour", "BOS" },
			{ "Franny", "DAL" },
			{ "Zooey", "CAK" },			
			{ "Walt", "MIA" },
			{ "Buddy", "ORD" },
			{ "Les", "OMA" }
			};
	/**
	 * Keyed by origin code followed by destination code; for example, "BOS" + "LGA" gives
	 * "BOSLGA". Each list keeps file order, and the solution indexes into that order.
	 */
	private Map<String, List<Voo>> voos = null;
	private String destino = "LGA";


	public ViagemEmGrupo() {
		this.voos = getListaDeVoos();
	}

	@Override
	public double calculaCusto(int... solucao) {
		double precoTotal = 0;
		long ultimaChegada = 0;
		// Times are minutes after midnight, so 24 * 60 = 1440 starts the earliest departure at the
		// end of the day.
		long primeiraSaida = 24 * 60;

		// Calcula o preço total, a última chegada e a primeira saída do grupo
		for (int i = 0; i < solucao.length / 2; i++) {
			// Obtem o voos de ida e de volta
			String origem = pessoasEOrigens[i][1];
			// A route list shorter than the index makes get throw IndexOutOfBoundsException. A
			// route absent from the map gives a null list.
			Voo ida = voos.get(origem + destino).get(solucao[2 * i]);
			Voo volta = voos.get(destino + origem).get(solucao[2 * i + 1]);
			precoTotal += ida.preco + volta.preco;
			if (ultimaChegada < ida.horaDeChegada) {
				ultimaChegada = ida.horaDeChegada;
			}
			if (primeiraSaida > volta.horaDePartida) {
				primeiraSaida = volta.horaDePartida;
			}
		}

		// This second pass needs the group-wide ultimaChegada and primeiraSaida, which are only
		// final after the first loop.
		long esperaTotal = 0;

		// Calcula o tempo (min) que os indivíduos do grupo
		// tem que esperar pelo embarque
		for (int i = 0; i < solucao.length / 2; i++) {
			// Obtem o horário do vôo de ida e de volta 
			String origem = pessoasEOrigens[i][1];
			Voo ida = voos.get(origem + destino).get(solucao[2 * i]);
			Voo volta = voos.get(destino + origem).get(solucao[2 * i + 1]);

			esperaTotal += ultimaChegada - ida.horaDeChegada;
			esperaTotal += volta.horaDePartida - primeiraSaida;
			// Se a ultima chegada for depois da primeira saida,
			// sobretaxa o grupo numa quantia de $50 por pessoa
			if (ultimaChegada > primeiraSaida) {
				precoTotal += 50;
			}
		}

		// Prices and waiting minutes are summed directly, so one minute of waiting weighs the same
		// as one unit of price.
		return precoTotal + esperaTotal;
	}

	public void imprimeHorarios(int... solucao) {
		for (int i = 0; i < solucao.length / 2; i++) {
			String nome = pessoasEOrigens[i][0];
			String origem = pessoasEOrigens[i][1];
			Voo ida = voos.get(origem + destino).get(solucao[2 * i]);
			Voo volta = voos.get(destino + origem).get(solucao[2 * i + 1]);
			System.out.printf("%10s %10s %5s-%5s $%.2f %5s-%5s $%.2f\n", nome,
					origem,
					ida.getHoraDePartida(), ida.getHoraDeChegada(), ida.preco,
					volta.getHoraDePartida(), volta.getHoraDeChegada(), volta.preco);
		}
	}	

	/**
	 * Each line of schedule.txt holds origin,destination,departure,arrival,price, with times
	 * written as hours:minutes.
	 */
	private static Map<String, List<Voo>> getListaDeVoos() {
		InputStream is = Voo.class
				.getResourceAsStream("/resource/schedule.txt");

		@SuppressWarnings("resource")
		Scanner reader = new Scanner(is);
		Map<String, List<Voo>> mapa = new HashMap<String, List<Voo>>();

		while (reader.hasNextLine()) {
			String linha = reader.nextLine();
			String[] split = linha.split(",");
			Voo voo = new Voo(split[0], split[1], Voo.parse(split[2]),
					Voo.parse(split[3]), Double.parseDouble(split[4]));
			String key = voo.origem + voo.destino;
			if (!mapa.containsKey(key)) {
				mapa.put(key, new ArrayList<Voo>());
			}
			mapa.get(key).add(voo);
		}
		reader.close();

		return mapa;
	}

	private static class Voo {
		// Origem, destino, hora de partida, hora de chegada, preco
		private String origem;
		private String  destino;
		private long  horaDePartida;
		private long  horaDeChegada;
		private double  preco;
		
		Voo(String origem, String destino, long horaDePartida, long horaDeChegada,
				double preco) {
			super();
			this.origem = origem;
			this.destino = destino;
			this.horaDeChegada = horaDeChegada;
			this.horaDePartida = horaDePartida;
			this.preco = preco;
		}
		/**
		 * 484 minutes formats as "8:04". The minute is zero-padded and the hour is not.
		 */
		public String getHoraDeChegada() {
			long hora = horaDeChegada / 60;
			long minuto = horaDeChegada % 60;
			return hora + ":" + (minuto < 10 ? "0" + minuto : minuto);
		}
		public String getHoraDePartida() {
			long hora = horaDePartida / 60;
			long minuto = horaDePartida % 60;
			return hora + ":" + (minuto < 10 ? "0" + minuto : minuto);
		}
		
		/**
		 * "8:04" becomes 8 * 60 + 4 = 484.
		 */
		private static long parse(String string) {
			String split[] = string.split(":");
			return Long.parseLong(split[0]) * 60 + Long.parseLong(split[1]);
		}
	}

	public static void main(String[] args) {
		ViagemEmGrupo viagem = new ViagemEmGrupo();
		Dominio dominio = new Dominio();
		Otimizador otimizador = new Otimizador();
		
		// Ten positions each range over flight indexes 0 to 8, so every route list must hold at
		// least nine flights.
		for(int i = 0; i < 10; ++i) {
			dominio.adiciona(0, 8);
		}
		
		System.out.println("Otimizacao randomica:");
		Resultado resultado = otimizador.otimizacaoRandomica(dominio, viagem);
		System.out.println(resultado.getValor());
		viagem.imprimeHorarios(resultado.getSolucao());
		
		System.out.println("\nOtimizacao por simulacao de aquecimento e esfriamento:");
		resultado = otimizador.otimizacaoPorSimulacaoDeAquecimentoEsfriamento(dominio, viagem);
		System.out.println(resultado.getValor());
		viagem.imprimeHorarios(resultado.getSolucao());

		System.out.println("\nOtimizacao genetica:");		
		resultado = otimizador.otimizacaoGenetica(dominio, viagem);
		System.out.println(resultado.getValor());
		viagem.imprimeHorarios(resultado.getSolucao());
		
		System.out.println("\nOtimizacao gulosa:");
		resultado = otimizador.otimizacaoGulosa(dominio, viagem);
		System.out.println(resultado.getValor());
		viagem.imprimeHorarios(resultado.getSolucao());
	}
}
