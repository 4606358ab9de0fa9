package com.example.nexusfinancas;

public final class R {

    private R() {}

    public static final class array {
        private array() {}
        public static int parcelas_array = 2130903040;
    }

    public static final class color {
        private color() {}
        public static int black = 2131099681;
        public static int cinza_pendente = 2131099696;
        public static int verde_nexus = 2131100594;
        public static int vermelho_nexus = 2131100595;
        public static int white = 2131100596;
    }

    public static final class drawable {
        private drawable() {}
        public static int bg_badge_rounded = 2131230842;
        public static int bg_circle_light = 2131230843;
        public static int bg_item_border = 2131230844;
        public static int bg_menu_item = 2131230845;
        public static int bottom_menu = 2131230846;
        public static int btn_dropdown = 2131230851;
        public static int custom_progress_bar = 2131230856;
        public static int green = 2131230862;
        public static int ic_add = 2131230863;
        public static int ic_check_circle = 2131230871;
        public static int ic_check_preto = 2131230872;
        public static int ic_close_clear_cancel = 2131230875;
        public static int ic_home = 2131230878;
        public static int ic_launcher_background = 2131230880;
        public static int ic_launcher_foreground = 2131230881;
        public static int ic_list = 2131230882;
        public static int ic_menu_cartoes = 2131230886;
        public static int ic_menu_contas = 2131230887;
        public static int ic_menu_extrato = 2131230888;
        public static int ic_menu_fixas = 2131230889;
        public static int ic_menu_home = 2131230890;
        public static int ic_menu_metas = 2131230891;
        public static int ic_menu_visao_geral = 2131230892;
        public static int logo_completa = 2131230899;
        public static int nexus_logo = 2131230960;
        public static int seetordata = 2131230974;
    }

    public static final class id {
        private id() {}
        public static int bottomNavigation = 2131296357;
        public static int btnAcaoDeletar = 2131296362;
        public static int btnAcaoEditar = 2131296363;
        public static int btnAdicionarAAtiva = 2131296364;
        public static int btnAntFatura = 2131296365;
        public static int btnCategorias = 2131296366;
        public static int btnDataFim = 2131296367;
        public static int btnDataInicio = 2131296368;
        public static int btnDelItem = 2131296369;
        public static int btnFiltrar = 2131296370;
        public static int btnListaPadrao = 2131296371;
        public static int btnLogin = 2131296372;
        public static int btnPagarFatura = 2131296373;
        public static int btnProxFatura = 2131296374;
        public static int btnSalvar = 2131296375;
        public static int btnSalvarCartao = 2131296376;
        public static int btnSalvarCategoria = 2131296377;
        public static int btnSalvarConta = 2131296378;
        public static int btnSalvarPadrao = 2131296379;
        public static int btnSync = 2131296380;
        public static int btnTransferir = 2131296381;
        public static int btnVoltarCat = 2131296382;
        public static int btnVoltarFragment = 2131296383;
        public static int btnVoltarGrafico = 2131296384;
        public static int cardBtnCartoes = 2131296389;
        public static int cardBtnCompras = 2131296390;
        public static int cardBtnContas = 2131296391;
        public static int cardBtnGraficos = 2131296392;
        public static int cardFiltro = 2131296393;
        public static int cardPlanejado = 2131296394;
        public static int cardRealizado = 2131296395;
        public static int cbComprado = 2131296397;
        public static int chartGastos = 2131296406;
        public static int editDataFim = 2131296467;
        public static int editLimiteCartao = 2131296468;
        public static int editNomeCartao = 2131296469;
        public static int etData = 2131296480;
        public static int etDataPagamento = 2131296481;
        public static int etDataTransferencia = 2131296482;
        public static int etDescricao = 2131296483;
        public static int etDialogData = 2131296484;
        public static int etDialogValor = 2131296485;
        public static int etEmail = 2131296486;
        public static int etNomeCategoria = 2131296487;
        public static int etNomeConta = 2131296488;
        public static int etNomePadrao = 2131296489;
        public static int etParcelas = 2131296490;
        public static int etQtdList = 2131296491;
        public static int etSaldoInicial = 2131296492;
        public static int etSenha = 2131296493;
        public static int etValEstList = 2131296494;
        public static int etValRealList = 2131296495;
        public static int etValor = 2131296496;
        public static int etValorPadrao = 2131296497;
        public static int etValorTransferencia = 2131296498;
        public static int fabNovaConta = 2131296502;
        public static int fabNovoCartao = 2131296503;
        public static int formNovaConta = 2131296518;
        public static int formTransferencia = 2131296519;
        public static int fragment_container = 2131296520;
        public static int iconStatus = 2131296542;
        public static int imgBandeira = 2131296548;
        public static int imgIcone = 2131296549;
        public static int imgLogo = 2131296550;
        public static int imgStatus = 2131296551;
        public static int layoutCartao = 2131296564;
        public static int layoutFiltros = 2131296565;
        public static int layoutItemRow = 2131296566;
        public static int layoutResumo = 2131296567;
        public static int llAddCat = 2131296576;
        public static int llHeader = 2131296577;
        public static int llHeaderCat = 2131296578;
        public static int llInputs = 2131296579;
        public static int lvCategorias = 2131296580;
        public static int lvItensPadrao = 2131296581;
        public static int main = 2131296583;
        public static int nav_add = 2131296642;
        public static int nav_extrato = 2131296643;
        public static int nav_home = 2131296644;
        public static int pieChart = 2131296700;
        public static int progressLimite = 2131296705;
        public static int rbDespesa = 2131296710;
        public static int rbFixo = 2131296711;
        public static int rbNaoRepetir = 2131296712;
        public static int rbNovaConta = 2131296713;
        public static int rbParcelado = 2131296714;
        public static int rbRenda = 2131296715;
        public static int rbTransferencia = 2131296716;
        public static int recyclerCartoes = 2131296718;
        public static int recyclerCompras = 2131296719;
        public static int recyclerContas = 2131296720;
        public static int recyclerExtrato = 2131296721;
        public static int recyclerFaturaItens = 2131296722;
        public static int recyclerHistorico = 2131296723;
        public static int rgRepeticao = 2131296727;
        public static int rgToggle = 2131296728;
        public static int searchDashboard = 2131296745;
        public static int spCartao = 2131296774;
        public static int spCategoria = 2131296775;
        public static int spConta = 2131296776;
        public static int spContaPagamento = 2131296777;
        public static int spDestino = 2131296778;
        public static int spFiltroPadrao = 2131296779;
        public static int spMesGrafico = 2131296780;
        public static int spOrigem = 2131296781;
        public static int toolbar = 2131296843;
        public static int topBar = 2131296845;
        public static int tvCatItem = 2131296860;
        public static int tvDespesasDash = 2131296861;
        public static int tvEntradaPlan = 2131296862;
        public static int tvEntradaReal = 2131296863;
        public static int tvFiltroInfo = 2131296864;
        public static int tvInstruction = 2131296865;
        public static int tvLabelList = 2131296866;
        public static int tvNomeItem = 2131296867;
        public static int tvReceitasDash = 2131296868;
        public static int tvSaidaPlan = 2131296869;
        public static int tvSaidaReal = 2131296870;
        public static int tvSaldoDashboard = 2131296871;
        public static int tvSaldoPlanejado = 2131296872;
        public static int tvSaldoRealizado = 2131296873;
        public static int tvTextoPrincipal = 2131296874;
        public static int tvTotalComprado = 2131296875;
        public static int tvTotalPrevisto = 2131296876;
        public static int txtAPagar = 2131296877;
        public static int txtAReceber = 2131296878;
        public static int txtCategoria = 2131296879;
        public static int txtData = 2131296880;
        public static int txtDataCategoria = 2131296881;
        public static int txtDescricao = 2131296882;
        public static int txtDiaFechamento = 2131296883;
        public static int txtDiaVencimento = 2131296884;
        public static int txtEntradas = 2131296885;
        public static int txtFaturaAtual = 2131296886;
        public static int txtItemDescricao = 2131296887;
        public static int txtLimite = 2131296888;
        public static int txtLimiteDisponivel = 2131296889;
        public static int txtMesAnoFatura = 2131296890;
        public static int txtNomeCartao = 2131296891;
        public static int txtNomeConta = 2131296892;
        public static int txtOrigem = 2131296893;
        public static int txtProjecao = 2131296894;
        public static int txtSaidas = 2131296895;
        public static int txtSaldo = 2131296896;
        public static int txtSaldoApos = 2131296897;
        public static int txtSaldoAtual = 2131296898;
        public static int txtStatusItem = 2131296899;
        public static int txtTipo = 2131296900;
        public static int txtTitulo = 2131296901;
        public static int txtTotalFatura = 2131296902;
        public static int txtValor = 2131296903;
        public static int txtValorPagar = 2131296904;
        public static int viewStatus = 2131296912;
    }

    public static final class layout {
        private layout() {}
        public static int activity_cartoes = 2131492892;
        public static int activity_compras = 2131492893;
        public static int activity_contas = 2131492894;
        public static int activity_dashboard = 2131492895;
        public static int activity_extrato = 2131492896;
        public static int activity_fatura = 2131492897;
        public static int activity_graficos = 2131492898;
        public static int activity_login = 2131492899;
        public static int activity_main = 2131492900;
        public static int activity_nova_conta_transferencia = 2131492901;
        public static int activity_novo_cartao = 2131492902;
        public static int activity_novo_lancamento = 2131492903;
        public static int activity_splash = 2131492904;
        public static int card_grafico = 2131492905;
        public static int dialog_confirmar_baixa = 2131492922;
        public static int dialog_pagamento_fatura = 2131492923;
        public static int fragment_categorias = 2131492924;
        public static int fragment_padrao = 2131492925;
        public static int item_cartao = 2131492928;
        public static int item_cartao_summary = 2131492929;
        public static int item_conta_balance = 2131492930;
        public static int item_extrato = 2131492931;
        public static int item_fatura_detalhe = 2131492932;
        public static int item_historico = 2131492933;
        public static int item_lista_compra = 2131492934;
        public static int item_lista_simples_com_acao = 2131492935;
        public static int item_transacao = 2131492936;
    }

    public static final class menu {
        private menu() {}
        public static int bottom_menu = 2131623936;
        public static int bottom_nav_menu = 2131623937;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;
    }

    public static final class string {
        private string() {}
        public static int _01_01_2024 = 2131820544;
        public static int _31_01_2024 = 2131820545;
        public static int app_name = 2131820574;
    }

    public static final class style {
        private style() {}
        public static int Base_Theme_NexusFinancas = 2131886199;
        public static int CardResumoMini = 2131886371;
        public static int MenuIconStyle = 2131886395;
        public static int MenuItemStyle = 2131886396;
        public static int MenuTextStyle = 2131886397;
        public static int Theme_NexusFinancas = 2131886781;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
    }
}
